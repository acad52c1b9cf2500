/*
 * Describes the third phone-change request, at /user/modifyUserInfo/mobilePhone/third, carrying a
 * single mobile field set through a setter that returns this.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 修改手机号-第三步
 */
public final class ModifyThreeApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/mobilePhone/third";
    }

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public ModifyThreeApi setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }
}
