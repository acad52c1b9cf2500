/*
 * Request for /user/edit/mobile/second, carrying only a code, where the third path takes only a
 * mobile number and the fourth takes both.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class EditMobileSecondApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/edit/mobile/second";
    }

    private String code;

    public EditMobileSecondApi setCode(String code) {
        this.code = code;
        return this;
    }
}
