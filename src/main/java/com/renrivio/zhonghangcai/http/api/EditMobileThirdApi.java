/*
 * Request for /user/edit/mobile/third, carrying only a mobile number, set through a chainable
 * setter that returns this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class EditMobileThirdApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/edit/mobile/third";
    }

    private String mobile;

    public EditMobileThirdApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
