/*
 * Request for the list of bills, sent to the get_StockOutReceipt action of the picking-manage
 * portlet. It is keyed by a user id set through a chaining setter.
 */
package com.renrivio.zhonghangcai.net.api.picking;

import com.hjq.http.config.IRequestApi;

/**
 * describe：获取领料单列表
 */
public final class StockOutReceiptApi implements IRequestApi {

    /**
     * Only a user id is sent here, while the other picking requests are keyed by company and bill
     * id.
     */
    private String user_id; // 用户id


    @Override
    public String getApi() {
        return "/eportal/ui?moduleId=b95addc34338409da708d52b152cab8a&struts.portlet.mode=view&struts.portlet.action=/apply/picking-manage!get_StockOutReceipt.action";
    }

    public String getUser_id() {
        return user_id;
    }

    public StockOutReceiptApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
