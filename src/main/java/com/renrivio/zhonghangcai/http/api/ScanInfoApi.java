/*
 * Names the /query/qrcode endpoint and carries one uuid string, set through a chained setter
 * returning this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 *    desc  : 二维码扫描获取信息
 */
public final class ScanInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/query/qrcode";
    }

    private String uuid;

    public ScanInfoApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}
