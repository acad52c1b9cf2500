/*
 * Parameters for signing in with a mobile number and code at /user/login/appLogin. version is
 * filled from SystemUtil.getVersion when the object is created, so every login carries it without
 * a setter.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;
import com.renrivio.zhonghangcai.util.SystemUtil;

public final class LoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/login/appLogin";
    }

    private String mobile;
    private String code;
    private final String version = SystemUtil.getVersion();

    public LoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public LoginApi setCode(String code) {
        this.code = code;
        return this;
    }
}
