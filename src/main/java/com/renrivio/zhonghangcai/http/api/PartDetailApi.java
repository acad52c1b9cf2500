/*
 * Looks up one part's detail at /query/part/detail, keyed by a single uuid.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class PartDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/part/detail";
    }

    private String uuid;

    public PartDetailApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
