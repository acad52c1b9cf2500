/*
 * Describes the request to /query/part/detail. It carries the single c_uuid field, set through a
 * setter that returns this for chaining.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 零件查询明细
 */
public final class QueryPartDetailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/part/detail";
    }

    private String c_uuid;

    public String getC_uuid() {
        return c_uuid;
    }

    public QueryPartDetailApi setC_uuid(String c_uuid) {
        this.c_uuid = c_uuid;
        return this;
    }
}
