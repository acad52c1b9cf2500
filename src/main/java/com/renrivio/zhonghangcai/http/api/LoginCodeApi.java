/*
 * Request for /user/login/getRandCode, which takes only a mobile number, set through a chainable
 * setter that returns this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class LoginCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/login/getRandCode";
    }

    private String mobile;

    public LoginCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
