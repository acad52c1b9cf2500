/*
 * Request for the first register path that carries a mobile value and a randomCode, each set
 * through a setter that returns this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 注册第一步
 */
public final class RegisterOneApi implements IRequestApi {
    /**
     * Both fields stay null until their setters are called.
     */
    private String mobile;
    private String randomCode;

    public String getMobile() {
        return mobile;
    }

    public RegisterOneApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public RegisterOneApi setRandomCode(String randomCode) {
        this.randomCode = randomCode;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/register/first";
    }
}
