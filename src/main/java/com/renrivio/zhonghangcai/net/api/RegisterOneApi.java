/*
 * Describes the first registration request, at /user/register/first, carrying mobile and
 * randomCode through setters that return this.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 注册-第一步
 */
public final class RegisterOneApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/register/first";
    }

    /**
     * Uses the name randomCode, as LoginApi does, not randCode as in the phone-change steps.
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
}
