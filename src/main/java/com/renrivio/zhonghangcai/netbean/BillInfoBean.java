/*
 * Carries one bill record as six strings, each with a getter and setter. Nothing is validated or
 * defaulted, so every field reads null until it is set. Accessor names repeat the underscored
 * field names, so renaming either changes the property name that reflection-based JSON mappers
 * derive.
 */
package com.renrivio.zhonghangcai.netbean;

public class BillInfoBean {

    private String c_table_name;
    private String c_admin_id;
    /**
     * Both timestamps stay as raw text with no parsing or format check, so any ordering or
     * comparison needs the caller to parse them first.
     */
    private String dt_audit_datetime;
    private String c_company_id;
    private String c_bill_id;
    private String dt_input_datetime;

    public String getC_table_name() {
        return c_table_name;
    }

    public void setC_table_name(String c_table_name) {
        this.c_table_name = c_table_name;
    }

    public String getC_admin_id() {
        return c_admin_id;
    }

    public void setC_admin_id(String c_admin_id) {
        this.c_admin_id = c_admin_id;
    }

    public String getDt_audit_datetime() {
        return dt_audit_datetime;
    }

    public void setDt_audit_datetime(String dt_audit_datetime) {
        this.dt_audit_datetime = dt_audit_datetime;
    }

    public String getC_company_id() {
        return c_company_id;
    }

    public void setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
    }

    public String getC_bill_id() {
        return c_bill_id;
    }

    public void setC_bill_id(String c_bill_id) {
        this.c_bill_id = c_bill_id;
    }

    public String getDt_input_datetime() {
        return dt_input_datetime;
    }

    public void setDt_input_datetime(String dt_input_datetime) {
        this.dt_input_datetime = dt_input_datetime;
    }
}
