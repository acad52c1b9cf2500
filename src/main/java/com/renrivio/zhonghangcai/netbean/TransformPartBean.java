/*
 * Describes one part offered for transfer: part number, serial, uuid, list id, available quantity,
 * a turnover flag, a store box name and a separately held transfer quantity. Every value is a
 * string with a plain getter and setter, and nothing is validated.
 */
package com.renrivio.zhonghangcai.netbean;

public class TransformPartBean {

    private String c_part_no;
    private String c_sn;
    private String c_uuid;
    private String c_list_id;
    private String m_quantity_available;
    /**
     * Turnover is kept as text, not a boolean, so any test against it must match the exact string
     * that was stored.
     */
    private String b_turnover;
    /**
     * Unlike its neighbours, this field has no prefix. Nothing here compares it with
     * m_quantity_available, so any upper limit lives with the caller.
     */
    private String transform_part_quantity;
    private String c_store_box_name;

    public String getC_store_box_name() {
        return c_store_box_name;
    }

    public void setC_store_box_name(String c_store_box_name) {
        this.c_store_box_name = c_store_box_name;
    }

    public String getTransform_part_quantity() {
        return transform_part_quantity;
    }

    public void setTransform_part_quantity(String transform_part_quantity) {
        this.transform_part_quantity = transform_part_quantity;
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

    public String getC_uuid() {
        return c_uuid;
    }

    public void setC_uuid(String c_uuid) {
        this.c_uuid = c_uuid;
    }

    public String getC_list_id() {
        return c_list_id;
    }

    public void setC_list_id(String c_list_id) {
        this.c_list_id = c_list_id;
    }

    public String getM_quantity_available() {
        return m_quantity_available;
    }

    public void setM_quantity_available(String m_quantity_available) {
        this.m_quantity_available = m_quantity_available;
    }

    public String getB_turnover() {
        return b_turnover;
    }

    public void setB_turnover(String b_turnover) {
        this.b_turnover = b_turnover;
    }
}
