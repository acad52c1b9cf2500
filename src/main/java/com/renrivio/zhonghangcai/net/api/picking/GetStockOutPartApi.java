/*
 * Request for the parts of one bill on one shelf, sent to the picking-manage portlet with the
 * get_StockOutPartByShelf action. It carries the company, bill, shelf code and pick_flag, all
 * strings set through chaining setters. The same company, bill and shelf values can then be passed
 * to SetPickedApi to mark that shelf done.
 */
package com.renrivio.zhonghangcai.net.api.picking;

import com.hjq.http.config.IRequestApi;

/**
 * describe：按货架获取领料单的部件
 */
public final class GetStockOutPartApi implements IRequestApi {

    private String c_company_id ;// 	SORG
    private String c_bill_id ;// 	领料单代号
    private String c_shelf_code ;// 	货架代号
    /**
     * pick_flag is a string, not a boolean. Whatever value is set, or null if it is unset, is
     * passed along unchanged.
     */
    private String pick_flag ;// 	拣选标志


    @Override
    public String getApi() {
        // The action segment get_StockOutPartByShelf is the only part that differs from the other
        // picking paths.
        return "/eportal/ui?moduleId=b95addc34338409da708d52b152cab8a&struts.portlet.mode=view&struts.portlet.action=/apply/picking-manage!get_StockOutPartByShelf.action";
    }

    public String getC_company_id() {
        return c_company_id;
    }

    public GetStockOutPartApi setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
        return this;
    }

    public String getC_bill_id() {
        return c_bill_id;
    }

    public GetStockOutPartApi setC_bill_id(String c_bill_id) {
        this.c_bill_id = c_bill_id;
        return this;
    }

    public String getC_shelf_code() {
        return c_shelf_code;
    }

    public GetStockOutPartApi setC_shelf_code(String c_shelf_code) {
        this.c_shelf_code = c_shelf_code;
        return this;
    }

    public String getPick_flag() {
        return pick_flag;
    }

    public GetStockOutPartApi setPick_flag(String pick_flag) {
        this.pick_flag = pick_flag;
        return this;
    }
}
