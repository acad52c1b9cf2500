/*
 * Request for /query/part/list with two string filters, no and sn; a setter that is never called
 * leaves its field null.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class PartListApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/part/list";
    }

    private String no;

    public PartListApi setNo(String no) {
        this.no = no;
        return this;
    }

    private String sn;

    public PartListApi setSn(String sn) {
        this.sn = sn;
        return this;
    }
}
