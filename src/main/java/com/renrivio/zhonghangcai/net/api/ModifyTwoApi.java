/*
 * Describes the second phone-change request, at /user/modifyUserInfo/mobilePhone/second. It
 * carries only randCode and no phone number.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 修改手机号-第二步
 */
public final class ModifyTwoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/mobilePhone/second";
    }

    private String randCode;

    public String getRandCode() {
        return randCode;
    }

    public ModifyTwoApi setRandCode(String randCode) {
        this.randCode = randCode;
        return this;
    }
}
