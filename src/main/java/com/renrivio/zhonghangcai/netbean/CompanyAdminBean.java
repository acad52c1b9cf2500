/*
 * Pairs a company id with an admin id as plain strings with getters and setters; both start null,
 * and nothing here checks or links the two values.
 */
package com.renrivio.zhonghangcai.netbean;

public class CompanyAdminBean {

    private String c_company_id;
    private String c_admin_id;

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
}
