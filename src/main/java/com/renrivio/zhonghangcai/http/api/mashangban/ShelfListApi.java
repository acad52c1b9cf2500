/*
 * Request to the getShelfList path under the qrcode query, identified by a single tag_id string.
 */
package com.renrivio.zhonghangcai.http.api.mashangban;

import com.hjq.http.config.IRequestApi;

public final class ShelfListApi implements IRequestApi {
    private String tag_id;

    public String getTag_id() {
        return tag_id;
    }

    /**
     * Returns this; tag_id stays null if this is never called.
     */
    public ShelfListApi setTag_id(String tag_id) {
        this.tag_id = tag_id;
        return this;
    }

    @Override
    public String getApi() {
        return "/query/qrcode/getShelfList";
    }
}
