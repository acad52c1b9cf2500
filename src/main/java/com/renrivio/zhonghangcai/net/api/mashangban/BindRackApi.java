/*
 * Builds a request to the rack-binding path under /query/qrcode that carries two tag ids. Callers
 * chain setTag_id_1 and setTag_id_2 on a new instance and pass it to the HTTP library, which takes
 * the path from getApi.
 */
package com.renrivio.zhonghangcai.net.api.mashangban;

import com.hjq.http.config.IRequestApi;

/**
 * describe：货架，条码绑定 接口
 */
public final class BindRackApi implements IRequestApi {

    /**
     * Each id stays null until its setter runs. Nothing here checks that the two ids are set or
     * that they differ.
     */
    private String tag_id_1;
    private String tag_id_2;

    @Override
    public String getApi() {
        return "/query/qrcode/bindRack";
    }

    public String getTag_id_1() {
        return tag_id_1;
    }

    public BindRackApi setTag_id_1(String tag_id_1) {
        this.tag_id_1 = tag_id_1;
        return this;
    }

    public String getTag_id_2() {
        return tag_id_2;
    }

    public BindRackApi setTag_id_2(String tag_id_2) {
        this.tag_id_2 = tag_id_2;
        return this;
    }
}
