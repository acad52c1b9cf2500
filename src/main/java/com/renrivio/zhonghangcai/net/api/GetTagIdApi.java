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

    @Override
    public String getApi() {
        return "/query/qrcode/getTagId";
    }

    public GetTagIdApi setC_shelf_name(String c_shelf_name) {
        this.c_shelf_name = c_shelf_name;
        return this;
    }
}
