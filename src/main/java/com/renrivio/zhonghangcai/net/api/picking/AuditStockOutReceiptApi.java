package com.renrivio.zhonghangcai.net.api.picking;

import com.hjq.http.config.IRequestApi;

/**
 * describe：审核领料单
 */
public final class AuditStockOutReceiptApi implements IRequestApi {

    private String user_id ;// 	唯一ID
    private String c_bill_id ;// 	领料单代号
    private String c_company_id ;// 	sorg

    @Override
    public String getApi() {
        // Unlike the mashangban and meetingRoom paths, this one carries its own query string. The
        // moduleId and action are fixed, and the fields go out as extra parameters.
        return "/eportal/ui?moduleId=b95addc34338409da708d52b152cab8a&struts.portlet.mode=view&struts.portlet.action=/apply/picking-manage!audit_StockOutReceipt.action";
    }

    public String getC_company_id() {
        return c_company_id;
    }

    public AuditStockOutReceiptApi setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
        return this;
    }

    public String getC_bill_id() {
        return c_bill_id;
    }

    public AuditStockOutReceiptApi setC_bill_id(String c_bill_id) {
        this.c_bill_id = c_bill_id;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public AuditStockOutReceiptApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
