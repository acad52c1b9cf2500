/*
 * Describes the request to /system/setFingerprint. It pairs a user_id with an imei_id, both set
 * through setters that return this.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 设置指纹登录
 */
public final class SetFingerLoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/system/setFingerprint";
    }

    /**
     * GetMobileApi carries a field with the same imei_id name.
     */
    private String user_id;
    private String imei_id;

    public String getUser_id() {
        return user_id;
    }

    public SetFingerLoginApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getImei_id() {
        return imei_id;
    }

    public SetFingerLoginApi setImei_id(String imei_id) {
        this.imei_id = imei_id;
        return this;
    }
}
