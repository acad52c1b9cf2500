/*
 * Request to the unbind path under /query/qrcode. It is built the same way as the other rack
 * requests, with a chaining setter followed by getApi for the path.
 */
package com.renrivio.zhonghangcai.net.api.mashangban;

import com.hjq.http.config.IRequestApi;

public final class UnBindRackApi implements IRequestApi {

    /**
     * Binding takes two tag ids, but unbinding takes only this one.
     */
    private String tag_id;

    /**
     * describe：解绑
     */
    @Override
    public String getApi() {
        return "/query/qrcode/unBindRack";
    }

    public String getTag_id() {
        return tag_id;
    }

    public UnBindRackApi setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }
}
