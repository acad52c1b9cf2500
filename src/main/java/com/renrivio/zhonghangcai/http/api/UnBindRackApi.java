/*
 * Request for /query/qrcode/unBindRack, taking one uuid set through a chainable setter that
 * returns this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class UnBindRackApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/qrcode/unBindRack";
    }

    private String uuid;

    public UnBindRackApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
