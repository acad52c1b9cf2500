/*
 * Request for the second mobile-phone path under user-info modification, carrying only a randCode
 * value.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ModifyTwoApi implements IRequestApi {
    private String randCode;

    public String getRandCode() {
        return randCode;
    }

    /**
     * Returns this for chaining; randCode stays null if this is never called.
     */
    public ModifyTwoApi setRandCode(String randCode) {
        this.randCode = randCode;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/mobilePhone/second";
    }
}
