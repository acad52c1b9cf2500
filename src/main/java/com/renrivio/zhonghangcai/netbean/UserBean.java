/*
 * Maps the user profile returned by the server: name, mobile, email, department, user id, company
 * and two flag values. Every field is a String and is stored without any checks, so callers must
 * deal with null and parse the flags themselves.
 */
package com.renrivio.zhonghangcai.netbean;

/**
 * 用户信息bean(返回)
 */
public final class UserBean {
    private String c_name;

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    /**
     * Although it is named like a flag, the value is kept as a String, so callers must compare
     * text rather than test a boolean.
     */
    private String b_external_user_app;

    public String getB_external_user_app() {
        return b_external_user_app;
    }

    public void setB_external_user_app(String b_external_user_app) {
        this.b_external_user_app = b_external_user_app;
    }

    /**
     * Company name as supplied by the server; it is stored apart from the department in c_dept.
     */
    private String c_company_name_app;

    public String getC_company_name_app() {
        return c_company_name_app;
    }

    public void setC_company_name_app(String c_company_name_app) {
        this.c_company_name_app = c_company_name_app;
    }

    private String c_email;

    public String getC_email() {
        return c_email;
    }

    public void setC_email(String c_email) {
        this.c_email = c_email;
    }

    /**
     * The mobile number is stored raw, with no formatting and no masking.
     */
    private String c_mobilephone;

    public String getC_mobilephone() {
        return c_mobilephone;
    }

    public void setC_mobilephone(String c_mobilephone) {
        this.c_mobilephone = c_mobilephone;
    }

    private String c_dept;

    public String getC_dept() {
        return c_dept;
    }

    public void setC_dept(String c_dept) {
        this.c_dept = c_dept;
    }

    /**
     * A second name field, separate from c_name; the two are never reconciled here.
     */
    private String c_name_liveBos;

    public String getC_name_liveBos() {
        return c_name_liveBos;
    }

    public void setC_name_liveBos(String c_name_liveBos) {
        this.c_name_liveBos = c_name_liveBos;
    }

    private String c_user_id;

    public String getC_user_id() {
        return c_user_id;
    }

    public void setC_user_id(String c_user_id) {
        this.c_user_id = c_user_id;
    }

    /**
     * Also a flag-like value held as a String; a missing value is null, not false.
     */
    private String b_authenticated_app;

    public String getB_authenticated_app() {
        return b_authenticated_app;
    }

    public void setB_authenticated_app(String b_authenticated_app) {
        this.b_authenticated_app = b_authenticated_app;
    }
}
