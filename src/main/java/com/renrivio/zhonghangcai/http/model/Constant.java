/*
 * Holds the server base addresses and page paths that callers join with query strings, such as the
 * receipt page and the report chart path. All are compile-time constants, so callers concatenate
 * them directly.
 */
package com.renrivio.zhonghangcai.http.model;

public final class Constant {


    public static final String     BASEURL                     = "http://matrix.company.example:81";
    public static final String     LIVE_BOS_URL                = "https://api-livebos.company.example:81";
    public static final String     REPORT_URL                  = "https://api-report.company.example:81/webroot/decision";
    public static final String     DOC_PREVIEW_URL             = "http://docdisplay.company.example";
    /**
     * Built from BASEURL. Callers append ?uid=, &companyId= and &billId= to open a receipt in the
     * browser.
     */
    public static final String     URL_GET_RECEIPT_DETAIL      = BASEURL + "/flowsBill.html";
    public static final String     URL_NEWS                    = "https://www.company.example";

    public static final String     BAO_BIAO_01                 = "/charts.html?echartsType=app_work_report_provider_acceptance_diff";

}
