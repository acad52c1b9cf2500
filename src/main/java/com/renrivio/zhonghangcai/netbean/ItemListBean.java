/*
 * Maps one stock item record from a server response, with part, batch, serial, company, location,
 * shelf, rack, stock-in and attachment data. Every field is a String, including quantity, price
 * and date. Numeric or date handling is therefore left to whoever reads the bean, and fields
 * missing from the response stay null.
 */
package com.renrivio.zhonghangcai.netbean;

public final class ItemListBean {

    private String c_attach_id;

    private String c_batch_no;
    private String c_contact;

    private String c_company_name;
    private String c_part_no;
    private String c_sn;
    private String c_part_name;

    /**
     * The quantity is text, so it must be parsed before any arithmetic, and parsing may fail on an
     * empty or non-numeric value.
     */
    private String m_quantity;
    private String c_location;

    /**
     * The stock-in date is an unparsed string in whatever format the server sends.
     */
    private String dt_stock_in;


    /**
     * Shelf and rack names are separate fields from c_location; they are read on their own and are
     * never combined here.
     */
    private String c_shelf_name;
    private String c_rack_name;

    private String c_company_id;

    /**
     * The stock-in price is text as well; turning it to a number, and rounding it, is the caller's
     * job.
     */
    private String m_stock_in_price;

    public String getC_company_id() {
        return c_company_id;
    }

    public void setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
    }

    public String getC_stock_in_bill_id() {
        return c_stock_in_bill_id;
    }

    /**
     * Setters only assign the value; they do no validation or trimming.
     */
    public void setC_stock_in_bill_id(String c_stock_in_bill_id) {
        this.c_stock_in_bill_id = c_stock_in_bill_id;
    }

    /**
     * The field sits after its accessors, which Java allows; its position has no effect on
     * mapping.
     */
    private String c_stock_in_bill_id;
    public String getC_shelf_name() {
        return c_shelf_name;
    }

    public void setC_shelf_name(String c_shelf_name) {
        this.c_shelf_name = c_shelf_name;
    }

    public String getC_rack_name() {
        return c_rack_name;
    }

    public void setC_rack_name(String c_rack_name) {
        this.c_rack_name = c_rack_name;
    }

    public String getC_batch_no() {
        return c_batch_no;
    }

    public void setC_batch_no(String c_batch_no) {
        this.c_batch_no = c_batch_no;
    }

    /**
     * Declared in the middle of the class but handled like every other field; it is null when the
     * response leaves it out.
     */
    private String c_note;

    public String getC_contact() {
        return c_contact;
    }

    public void setC_contact(String c_contact) {
        this.c_contact = c_contact;
    }

    public String getC_company_name() {
        return c_company_name;
    }

    public void setC_company_name(String c_company_name) {
        this.c_company_name = c_company_name;
    }

    public String getC_part_no() {
        return c_part_no;
    }

    public void setC_part_no(String c_part_no) {
        this.c_part_no = c_part_no;
    }

    public String getC_sn() {
        return c_sn;
    }

    public void setC_sn(String c_sn) {
        this.c_sn = c_sn;
    }

    public String getC_part_name() {
        return c_part_name;
    }

    public void setC_part_name(String c_part_name) {
        this.c_part_name = c_part_name;
    }

    public String getM_quantity() {
        return m_quantity;
    }

    /**
     * Whatever text is given is stored unchanged, so a formatted value such as "1,000" stays as it
     * is.
     */
    public void setM_quantity(String m_quantity) {
        this.m_quantity = m_quantity;
    }

    public String getC_location() {
        return c_location;
    }

    public void setC_location(String c_location) {
        this.c_location = c_location;
    }

    public String getDt_stock_in() {
        return dt_stock_in;
    }

    public void setDt_stock_in(String dt_stock_in) {
        this.dt_stock_in = dt_stock_in;
    }

    public String getM_stock_in_price() {
        return m_stock_in_price;
    }

    public void setM_stock_in_price(String m_stock_in_price) {
        this.m_stock_in_price = m_stock_in_price;
    }

    public String getC_note() {
        return c_note;
    }

    public void setC_note(String c_note) {
        this.c_note = c_note;
    }

    /**
     * The attachment id is only stored here; fetching the attachment itself happens elsewhere.
     */
    public String getC_attach_id() {
        return c_attach_id;
    }

    public void setC_attach_id(String c_attach_id) {
        this.c_attach_id = c_attach_id;
    }
}
