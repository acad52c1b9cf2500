/*
 * Request for /user/register/sms, taking only a mobile number, set through a chainable setter that
 * returns this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class RegisterCodeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/register/sms";
    }

    private String mobile;

    public RegisterCodeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
