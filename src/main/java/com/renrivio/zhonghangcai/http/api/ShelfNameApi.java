/*
 * Request for /business/shelf/name, keyed by one uuid set through a chainable setter.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ShelfNameApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/business/shelf/name";
    }

    private String uuid;

    public ShelfNameApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
