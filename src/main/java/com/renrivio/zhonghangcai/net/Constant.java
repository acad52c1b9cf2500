/*
 * Holds the fixed strings used to reach the server and its pages. Most page constants are built
 * once, at class load, by appending a path to BASEURL, so changing BASEURL moves all of them
 * together. The three chart constants are relative paths with no host. The help, news and base
 * constants stand on their own.
 */
package com.renrivio.zhonghangcai.net;

/**
 * All members are compile-time string constants. The three approval-list pages differ only in
 * checkType, which is 0, 1 or 2.
 */
public class Constant {

    //    基础地址
    public static final String BASEURL = "http://app.server.example:81";

    //    待审批页面
    public static final String URL_DSP = BASEURL + "/flowsReceipt.html?checkType=0";
    //    审批中页面
    public static final String URL_SPZ = BASEURL + "/flowsReceipt.html?checkType=1";
    //    已审批页面
    public static final String URL_YSP = BASEURL + "/flowsReceipt.html?checkType=2";
    //    获取单据详情
    public static final String URL_GET_RECEIPT_DETAIL = BASEURL + "/receiptDetail_new.html";
    /**
     * Bill detail page, built on BASEURL like the receipt detail page above but with no query
     * parameters.
     */
    public static final String URL_GET_MY_BILL_DETAIL = BASEURL + "/myBillDetail.html";
    //图表分析01
    public static final String BAO_BIAO_01 = "/charts.html?echartsType=app_work_report_provider_acceptance_diff";

    //图表分析02
    public static final String BAO_BIAO_02 = "/charts.html?echartsType=app_work_report_stock_out_by_month";

    //图表分析03
    public static final String BAO_BIAO_03 = "/charts.html?echartsType=app_work_report_stock_heat_map";

    //    帮助文档
    public static final String DOC_PREVIEW_URL = "http://docs.server.example";

    //    用户协议
    public static final String URL_YHXY = BASEURL + "/userAgree.htm";

    //    隐私政策
    public static final String URL_YSZC = BASEURL + "/privPolicy.htm";

    //    业务介绍
    public static final String URL_YW = BASEURL + "/business.htm";

    //    官网
    public static final String URL_NEWS = "http://www.server.example";
}
