/*
 * Names the /query/bill/list endpoint and carries a type string, set through a chained setter
 * returning this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc  : 获取单据列表
 */
public final class BillListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/bill/list";
    }

    private String type;

    public BillListApi setType(String type) {
        this.type = type;
        return this;
    }
}
