/*
 * Request to the getRackShelfName path under the qrcode query, carrying a single tag_id string.
 */
package com.renrivio.zhonghangcai.http.api.mashangban;

import com.hjq.http.config.IRequestApi;

public final class RackShelfNameApi implements IRequestApi {
    private String tag_id;

    public String getTag_id() {
        return tag_id;
    }

    /**
     * Returns this, so the request can be built in one chain.
     */
    public RackShelfNameApi setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }

    @Override
    public String getApi() {
        return "/query/qrcode/getRackShelfName";
    }
}
