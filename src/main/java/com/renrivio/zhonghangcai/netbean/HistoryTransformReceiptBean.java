/*
 * Holds one receipt row that names an out location and an in location, with status, bill id, input
 * and audit times, and company and admin ids. All ten fields are unchecked strings that start null
 * and change only through their setters.
 */
package com.renrivio.zhonghangcai.netbean;

public class HistoryTransformReceiptBean {

    /**
     * These four fields keep a capital letter after the prefix, unlike the rest, and their
     * accessors copy that spelling. Property names derived from the getters follow it, so keep the
     * field and accessor spelling in step when editing.
     */
    private String c_Status;
    private String c_Bill_Id;
    private String dt_Input_Datetime;
    private String dt_Audit_Datetime;
    private String c_company_id;
    private String c_admin_id;
    /**
     * Each side has a code and a display name in separate fields. Nothing ties a name to its code,
     * so a caller that sets one of a pair must set the other as well.
     */
    private String c_location_out_code;
    private String c_location_in_code;
    private String c_location_out;
    private String c_location_in;



    public String getC_company_id() {
        return c_company_id;
    }

    public void setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
    }

    public String getC_admin_id() {
        return c_admin_id;
    }

    public void setC_admin_id(String c_admin_id) {
        this.c_admin_id = c_admin_id;
    }

    public String getC_location_out_code() {
        return c_location_out_code;
    }

    public void setC_location_out_code(String c_location_out_code) {
        this.c_location_out_code = c_location_out_code;
    }

    public String getC_location_in_code() {
        return c_location_in_code;
    }

    public void setC_location_in_code(String c_location_in_code) {
        this.c_location_in_code = c_location_in_code;
    }

    public String getC_location_out() {
        return c_location_out;
    }

    public void setC_location_out(String c_location_out) {
        this.c_location_out = c_location_out;
    }

    public String getC_location_in() {
        return c_location_in;
    }

    public void setC_location_in(String c_location_in) {
        this.c_location_in = c_location_in;
    }

    public String getC_Status() {
        return c_Status;
    }

    public void setC_Status(String c_Status) {
        this.c_Status = c_Status;
    }

    public String getC_Bill_Id() {
        return c_Bill_Id;
    }

    public void setC_Bill_Id(String c_Bill_Id) {
        this.c_Bill_Id = c_Bill_Id;
    }

    public String getDt_Input_Datetime() {
        return dt_Input_Datetime;
    }

    public void setDt_Input_Datetime(String dt_Input_Datetime) {
        this.dt_Input_Datetime = dt_Input_Datetime;
    }

    public String getDt_Audit_Datetime() {
        return dt_Audit_Datetime;
    }

    public void setDt_Audit_Datetime(String dt_Audit_Datetime) {
        this.dt_Audit_Datetime = dt_Audit_Datetime;
    }
}
