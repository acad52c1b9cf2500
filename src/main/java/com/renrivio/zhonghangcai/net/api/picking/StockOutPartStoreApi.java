/*
 * Request for where the materials of one bill are stored, sent to the get_StockOutPartLocation
 * action of the picking-manage portlet. Callers chain the company and bill id setters before
 * sending.
 */
package com.renrivio.zhonghangcai.net.api.picking;

import com.hjq.http.config.IRequestApi;

/**
 * describe：查询领料单上物料的存放货架位置
 */
public final class StockOutPartStoreApi implements IRequestApi {

    private String c_company_id ;// 	SORG
    private String c_bill_id ;// 	领料单代号


    @Override
    public String getApi() {
        // Only the action after picking-manage! differs from the other picking paths; the moduleId
        // and mode are shared.
        return "/eportal/ui?moduleId=b95addc34338409da708d52b152cab8a&struts.portlet.mode=view&struts.portlet.action=/apply/picking-manage!get_StockOutPartLocation.action";
    }

    public String getC_company_id() {
        return c_company_id;
    }

    public StockOutPartStoreApi setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
        return this;
    }

    public String getC_bill_id() {
        return c_bill_id;
    }

    public StockOutPartStoreApi setC_bill_id(String c_bill_id) {
        this.c_bill_id = c_bill_id;
        return this;
    }
}
