/*
 * Request to the email branch of the user-info modification path, carrying a single email string.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class ModifyEmailApi implements IRequestApi {
    private String userEmail;

    public String getUserEmail() {
        return userEmail;
    }

    /**
     * Returns this so calls can chain.
     */
    public ModifyEmailApi setUserEmail(String userEmail) {
        this.userEmail = userEmail;
        return this;
    }

    @Override
    public String getApi() {
        return "/user/modifyUserInfo/email";
    }
}
