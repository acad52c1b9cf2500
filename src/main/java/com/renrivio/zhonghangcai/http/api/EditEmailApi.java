/*
 * Parameters for changing the user's email at /user/edit/email, with the new address as its single
 * field.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class EditEmailApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/edit/email";
    }

    private String email;

    public EditEmailApi setEmail(String email) {
        this.email = email;
        return this;
    }
}
