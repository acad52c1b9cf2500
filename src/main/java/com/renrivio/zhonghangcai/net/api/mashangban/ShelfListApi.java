/*
 * Request to the shelf-list path under /query/qrcode, keyed by one tag id. The setter returns this
 * so the request can be built in one chain, and nothing checks the id before sending.
 */
package com.renrivio.zhonghangcai.net.api.mashangban;

import com.hjq.http.config.IRequestApi;

/**
 * describe：货架列表
 */
public final class ShelfListApi implements IRequestApi {

    private String tag_id;

    @Override
    public String getApi() {
        return "/query/qrcode/getShelfList";
    }

    public String getTag_id() {
        return tag_id;
    }

    public ShelfListApi setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }


}
