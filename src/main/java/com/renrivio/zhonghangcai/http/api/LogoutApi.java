/*
 * Request for /user/logout; it carries no parameters at all.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class LogoutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/logout";
    }
}
