/*
 * Describes the logout request, a fixed path /user/login/exit with no fields.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 登出
 */
public final class LogoutApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/login/exit";
    }
}
