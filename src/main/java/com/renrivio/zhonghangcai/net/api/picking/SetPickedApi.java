/*
 * Request that marks one shelf of a bill as picked, using the set_StockOutPartPickingDone action
 * of the picking-manage portlet. Callers set the company, bill and shelf code through chaining
 * setters, usually with the values they already used with GetStockOutPartApi.
 */
package com.renrivio.zhonghangcai.net.api.picking;

import com.hjq.http.config.IRequestApi;

/**
 * describe：确认已拣选
 */
public final class SetPickedApi implements IRequestApi {

    private String c_company_id ;// 	SORG
    private String c_bill_id ;// 	领料单号
    /**
     * The company, bill and shelf keys match the ones GetStockOutPartApi takes, without pick_flag.
     * This lets the same three values be reused when confirming a shelf.
     */
    private String c_shelf_code ;// 	货架代码

    @Override
    public String getApi() {
        return "/eportal/ui?moduleId=b95addc34338409da708d52b152cab8a&struts.portlet.mode=view&struts.portlet.action=/apply/picking-manage!set_StockOutPartPickingDone.action";
    }

    public String getC_company_id() {
        return c_company_id;
    }

    public SetPickedApi setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
        return this;
    }

    public String getC_bill_id() {
        return c_bill_id;
    }

    public SetPickedApi setC_bill_id(String c_bill_id) {
        this.c_bill_id = c_bill_id;
        return this;
    }

    public String getC_shelf_code() {
        return c_shelf_code;
    }

    public SetPickedApi setC_shelf_code(String c_shelf_code) {
        this.c_shelf_code = c_shelf_code;
        return this;
    }
}
