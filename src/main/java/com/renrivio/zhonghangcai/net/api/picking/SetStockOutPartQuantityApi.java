/*
 * Request that records an entered quantity for one line of a bill, using the
 * set_StockOutPartQuantity action of the picking-manage portlet. It carries the company, bill,
 * line uuid and quantity as strings set through chaining setters.
 */
package com.renrivio.zhonghangcai.net.api.picking;

import com.hjq.http.config.IRequestApi;

/**
 * describe：录入部件数量
 */
public final class SetStockOutPartQuantityApi implements IRequestApi {

    private String c_company_id ;// 	SORG
    private String c_bill_id ;// 	领料单代号
    /**
     * c_uuid picks out the single detail line being changed. The company and bill ids only name
     * the bill that contains it.
     */
    private String c_uuid ;// 	领料单明细中的主键
    /**
     * The quantity travels as a string. A value such as "3" or "2.5" is sent exactly as given,
     * with no parsing, rounding or sign check here.
     */
    private String m_quantity ;//	录入数量


    @Override
    public String getApi() {
        return "/eportal/ui?moduleId=b95addc34338409da708d52b152cab8a&struts.portlet.mode=view&struts.portlet.action=/apply/picking-manage!set_StockOutPartQuantity.action";
    }

    public String getC_company_id() {
        return c_company_id;
    }

    public SetStockOutPartQuantityApi setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
        return this;
    }

    public String getC_bill_id() {
        return c_bill_id;
    }

    public SetStockOutPartQuantityApi setC_bill_id(String c_bill_id) {
        this.c_bill_id = c_bill_id;
        return this;
    }

    public String getC_uuid() {
        return c_uuid;
    }

    public SetStockOutPartQuantityApi setC_uuid(String c_uuid) {
        this.c_uuid = c_uuid;
        return this;
    }

    public String getM_quantity() {
        return m_quantity;
    }

    public SetStockOutPartQuantityApi setM_quantity(String m_quantity) {
        this.m_quantity = m_quantity;
        return this;
    }
}
