/*
 * Request to the rack-shelf-name path under /query/qrcode, keyed by a single tag id. Set the id
 * with the chaining setTag_id, then pass the object to the HTTP library, which reads the path from
 * getApi.
 */
package com.renrivio.zhonghangcai.net.api.mashangban;

import com.hjq.http.config.IRequestApi;

/**
 * describe：货架名称
 */
public final class RackShelfNameApi implements IRequestApi {

    private String tag_id;

    @Override
    public String getApi() {
        return "/query/qrcode/getRackShelfName";
    }

    public String getTag_id() {
        return tag_id;
    }

    public RackShelfNameApi setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }
}
