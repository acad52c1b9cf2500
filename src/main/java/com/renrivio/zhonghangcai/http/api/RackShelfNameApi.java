/*
 * Names the /query/qrcode/getRackShelfName endpoint with one uuid; BindRackActivity sends each
 * scanned TAG_ID here to learn its type.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc  : 扫码绑定获取类型
 */
public final class RackShelfNameApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/qrcode/getRackShelfName";
    }

    private String uuid;

    public RackShelfNameApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
