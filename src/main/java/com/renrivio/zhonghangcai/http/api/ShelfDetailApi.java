/*
 * Looks up one shelf's detail at /query/shelf/detail, keyed by a single uuid.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ShelfDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/shelf/detail";
    }

    private String uuid;

    public ShelfDetailApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
