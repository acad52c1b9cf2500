/*
 * Request for /business/rack/name, keyed by one uuid set through a chainable setter.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class RackNameApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/business/rack/name";
    }

    private String uuid;

    public RackNameApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
