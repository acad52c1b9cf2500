/*
 * Maps one order line from a server response: the part, serial, quantity, location, note, contact,
 * a uuid and a turnover flag. Apart from the boolean flag, every value is a String, and each one
 * is null when the response omits it.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 订单条目bean
 */
public final class OrderListBean {

    private String c_contact;
    /**
     * A primitive boolean, so a response that leaves out this field reads as false, not as
     * unknown.
     */
    private boolean b_turnover;

    private String c_part_no;
    private String c_sn;
    /**
     * The quantity is text; callers must parse it before doing any arithmetic.
     */
    private String m_quantity;
    private String c_location;
    private String c_note;
    private String c_uuid;

    public String getC_contact() {
        return c_contact;
    }

    public void setC_contact(String c_contact) {
        this.c_contact = c_contact;
    }
    /**
     * Uses the is prefix that a boolean getter takes, so the property name is derived from this
     * accessor.
     */
    public boolean isB_turnover() {
        return b_turnover;
    }

    public void setB_turnover(boolean b_turnover) {
        this.b_turnover = b_turnover;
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

    public String getC_location() {
        return c_location;
    }

    public void setC_location(String c_location) {
        this.c_location = c_location;
    }

    public String getC_note() {
        return c_note;
    }

    public void setC_note(String c_note) {
        this.c_note = c_note;
    }

    public String getC_uuid() {
        return c_uuid;
    }

    public void setC_uuid(String c_uuid) {
        this.c_uuid = c_uuid;
    }
}
