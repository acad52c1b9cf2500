/*
 * Describes the login request to /user/login/enterLogin. Its two fields, mobile and randomCode,
 * are set through chaining setters that return this.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 登录
 */
public final class LoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/login/enterLogin";
    }

    /**
     * Both fields stay null until set, and nothing here checks them before the request is built.
     */
    private String mobile;
    private String randomCode;

    public String getMobile() {
        return mobile;
    }

    public LoginApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public LoginApi setRandomCode(String randomCode) {
        this.randomCode = randomCode;
        return this;
    }
}
