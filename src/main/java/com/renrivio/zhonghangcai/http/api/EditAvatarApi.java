/*
 * Parameters for changing the user's avatar at /user/edit/avatar, with the new avatar value as the
 * one field, set through a chainable setter.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class EditAvatarApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/edit/avatar";
    }

    private String avatar;

    public EditAvatarApi setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }
}
