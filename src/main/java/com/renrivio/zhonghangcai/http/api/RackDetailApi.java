/*
 * Looks up one rack's detail at /query/rack/detail, keyed by a single uuid.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class RackDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/rack/detail";
    }

    private String uuid;

    public RackDetailApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
