/*
 * Request for the third mobile-phone path under user-info modification, carrying only a mobile
 * value.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ModifyThreeApi implements IRequestApi {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    /**
     * Returns this for chaining; mobile stays null if this is never called.
     */
    public ModifyThreeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/mobilePhone/third";
    }
}
