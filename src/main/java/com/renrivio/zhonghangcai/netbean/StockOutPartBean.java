/*
 * Describes one part line with a part number, serial number, uuid, a flag and two quantities, all
 * stored as strings behind plain getters and setters.
 */
package com.renrivio.zhonghangcai.netbean;

public class StockOutPartBean {

    /**
     * The flag is text, not a boolean, and this class gives it no meaning.
     */
    private String b_flag;
    private String c_part_no;
    private String c_sn;
    /**
     * Both quantities are strings, so comparing or subtracting them needs parsing, and the caller
     * must handle null or blank values.
     */
    private String m_quantity;
    private String c_uuid;
    private String m_quantity_available;

    public String getB_flag() {
        return b_flag;
    }

    public void setB_flag(String b_flag) {
        this.b_flag = b_flag;
    }

    public String getM_quantity_available() {
        return m_quantity_available;
    }

    public void setM_quantity_available(String m_quantity_available) {
        this.m_quantity_available = m_quantity_available;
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

    public String getM_quantity() {
        return m_quantity;
    }

    public void setM_quantity(String m_quantity) {
        this.m_quantity = m_quantity;
    }

    public String getC_uuid() {
        return c_uuid;
    }

    public void setC_uuid(String c_uuid) {
        this.c_uuid = c_uuid;
    }
}
