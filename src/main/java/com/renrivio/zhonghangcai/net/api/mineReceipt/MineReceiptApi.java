/*
 * Request to the receipt path that carries a user id, a bill id, an admin id and a company id.
 * Each is set by its own chaining setter, and the built object goes to the HTTP library, which
 * reads the path from getApi.
 */
package com.renrivio.zhonghangcai.net.api.mineReceipt;

import com.hjq.http.config.IRequestApi;

/**
 * describe：获取我的领料单 接口
 */
public final class MineReceiptApi implements IRequestApi {

    private String user_id; // 用户id
    /**
     * The four ids are independent of each other. Any id whose setter is not called stays null,
     * and nothing here requires a particular combination.
     */
    private String bill_id; // 领料单名称
    private String c_admin_id;// admin
    private String c_company_id;// sorg

    /**
     * This path is the bare /receipt/mineReceipt, whereas the picking requests go through the
     * /eportal/ui query string.
     */
    @Override
    public String getApi() {
        return "/receipt/mineReceipt";
    }

    public String getC_company_id() {
        return c_company_id;
    }

    public MineReceiptApi setC_company_id(String c_company_id) {
        this.c_company_id = c_company_id;
        return this;
    }

    public String getC_admin_id() {
        return c_admin_id;
    }

    public MineReceiptApi setC_admin_id(String c_admin_id) {
        this.c_admin_id = c_admin_id;
        return this;
    }

    public String getBill_id() {
        return bill_id;
    }

    public MineReceiptApi setBill_id(String bill_id) {
        this.bill_id = bill_id;
        return this;
    }

    public String getUser_id() {
        return user_id;
    }

    public MineReceiptApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
}
