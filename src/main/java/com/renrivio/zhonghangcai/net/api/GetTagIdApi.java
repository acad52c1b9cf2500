package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * describe：按货位名称取标签 id
 */
public final class GetTagIdApi implements IRequestApi {

    /**
     * The field name is the parameter key the server reads.
     */
    private String c_shelf_name;

    /**
     * No file of the app names this path: its one caller (ui/mashangban/BindRackActivity) fixes only
     * c_shelf_name and the answer msg → [{result: tag id}]. Assumed beside the other 码上办 calls.
     */
    @Override
    public String getApi() {
        return "/query/qrcode/getTagId";
    }

    public GetTagIdApi setC_shelf_name(String c_shelf_name) {
        this.c_shelf_name = c_shelf_name;
        return this;
    }
}
