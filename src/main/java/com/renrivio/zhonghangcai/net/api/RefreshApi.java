/*
 * Describes the token refresh request, a fixed path /user/login/refresh with no fields.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 刷新token
 */
public final class RefreshApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/login/refresh";
    }
}
