/*
 * Request to the part detail query path that carries a single c_uuid string, set through a setter
 * that returns this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class QueryPartDetailApi implements IRequestApi {
    private String c_uuid;

    public String getC_uuid() {
        return c_uuid;
    }

    public QueryPartDetailApi setC_uuid(String c_uuid) {
        this.c_uuid = c_uuid;
        return this;
    }

    @Override
    public String getApi() {
        return "/query/part/detail";
    }
}
