/*
 * Request to the unBindRack path that carries a single tag_id, unlike BindRackApi, which carries
 * two.
 */
package com.renrivio.zhonghangcai.http.api.mashangban;

import com.hjq.http.config.IRequestApi;

public final class UnBindRackApi implements IRequestApi {
    private String tag_id;

    public String getTag_id() {
        return tag_id;
    }

    /**
     * Returns this; tag_id stays null if this is never called.
     */
    public UnBindRackApi setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }

    @Override
    public String getApi() {
        return "/query/qrcode/unBindRack";
    }
}
