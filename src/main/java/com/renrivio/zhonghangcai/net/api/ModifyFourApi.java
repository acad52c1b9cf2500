/*
 * Describes the fourth numbered phone-change request, at /user/modifyUserInfo/mobilePhone/fourth,
 * carrying mobile and randCode.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 修改手机号-第四步
 */
public final class ModifyFourApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/mobilePhone/fourth";
    }

    /**
     * The spelling randCode here differs from randomCode in LoginApi, and the two are not
     * interchangeable.
     */
    private String mobile;
    private String randCode;

    public String getMobile() {
        return mobile;
    }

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
}
