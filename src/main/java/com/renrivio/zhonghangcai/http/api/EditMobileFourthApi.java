/*
 * Request for /user/edit/mobile/fourth, the only one of the four mobile-edit paths that carries
 * both a mobile number and a code; each setter returns this so calls chain.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class EditMobileFourthApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/edit/mobile/fourth";
    }

    private String mobile;
    private String code;

    public EditMobileFourthApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public EditMobileFourthApi setCode(String code) {
        this.code = code;
        return this;
    }
}
