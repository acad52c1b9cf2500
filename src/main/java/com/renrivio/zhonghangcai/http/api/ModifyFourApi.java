/*
 * Request for the fourth mobile-phone path under user-info modification, carrying a mobile value
 * and a randCode.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ModifyFourApi implements IRequestApi {
    private String mobile;
    private String randCode;

    public String getMobile() {
        return mobile;
    }

    /**
     * Both setters return this, so a caller can build the request in one expression; a field left
     * unset stays null.
     */
    public ModifyFourApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getRandCode() {
        return randCode;
    }

    public ModifyFourApi setRandCode(String randCode) {
        this.randCode = randCode;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/mobilePhone/fourth";
    }
}
