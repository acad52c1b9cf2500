/*
 * Request for the shelves already marked as picked for one bill within a company. It uses the
 * picking-manage portlet path, and callers chain setC_company_id and setC_bill_id before sending.
 */
package com.renrivio.zhonghangcai.net.api.picking;

import com.hjq.http.config.IRequestApi;

/**
 * describe：根据领料单获取已拣选完成的货架
 */
public final class GetPickedShelfApi implements IRequestApi {

    private String c_company_id ;// 	SORG
    private String c_bill_id ;// 	领料单号

    @Override
    public String getApi() {
        // Every picking request shares this fixed moduleId and portlet mode. Only the text after
        // picking-manage! changes; here it is get_PickingDoneShelf.
        return "/eportal/ui?moduleId=b95addc34338409da708d52b152cab8a&struts.portlet.mode=view&struts.portlet.action=/apply/picking-manage!get_PickingDoneShelf.action";
    }

    public String getC_company_id() {
        return c_company_id;
    }

    public GetPickedShelfApi setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
        return this;
    }

    public String getC_bill_id() {
        return c_bill_id;
    }

    public GetPickedShelfApi setC_bill_id(String c_bill_id) {
        this.c_bill_id = c_bill_id;
        return this;
    }
}
