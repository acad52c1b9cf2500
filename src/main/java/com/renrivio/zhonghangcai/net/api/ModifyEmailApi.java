/*
 * Describes the request to /user/modifyUserInfo/email that carries only userEmail, set through a
 * setter that returns this for chaining.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 修改邮箱
 */
public final class ModifyEmailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/email";
    }

    private String userEmail;

    public String getUserEmail() {
        return userEmail;
    }

    public ModifyEmailApi setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }
}
