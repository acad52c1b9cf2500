/*
 * Request for /query/qrcode/getShelfList, taking one uuid set through a chainable setter that
 * returns this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ShelfListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/qrcode/getShelfList";
    }

    private String uuid;

    public ShelfListApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
