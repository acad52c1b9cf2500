/*
 * Names the /query/qrcode/bindRack endpoint and carries two tag ids; BindRackActivity fills uuid1
 * and uuid2 with its first and second scanned TAG_ID through chained setters.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc  : 货架绑定
 */
public final class BindRackApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/qrcode/bindRack";
    }

    private String uuid1;

    public BindRackApi setUuid1(String uuid1) {
        this.uuid1 = uuid1;
        return this;
    }
    private String uuid2;

    public BindRackApi setUuid2(String uuid2) {
        this.uuid2 = uuid2;
        return this;
    }
}
