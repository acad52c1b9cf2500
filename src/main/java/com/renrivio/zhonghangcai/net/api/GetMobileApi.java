/*
 * Describes a request to /system/getMobileByImei that carries one field, imei_id. Its setter
 * returns this so calls can be chained.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 根据设备IMEI获取账号
 */
public final class GetMobileApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/system/getMobileByImei";
    }

    private String imei_id;

    public String getImei_id() {
        return imei_id;
    }

    public GetMobileApi setImei_id(String imei_id) {
        this.imei_id = imei_id;
        return this;
    }
}
