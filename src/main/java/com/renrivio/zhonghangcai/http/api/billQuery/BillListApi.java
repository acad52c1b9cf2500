/*
 * Request to the bill list query path, filtered by a single type string.
 */
package com.renrivio.zhonghangcai.http.api.billQuery;

import com.hjq.http.config.IRequestApi;

/**
 * This class is not final, unlike the other request classes here, so it can be subclassed.
 */
public class BillListApi implements IRequestApi {

    private String type;

    public String getType() {
        return type;
    }

    public BillListApi setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String getApi() {
        return "/query/bill/list";
    }
}
