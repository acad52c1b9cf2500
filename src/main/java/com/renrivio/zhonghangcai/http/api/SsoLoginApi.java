/*
 * Request for /user/login/ssoLogin whose single parameter is a session id, set through a chainable
 * setter that returns this.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

public final class SsoLoginApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/login/ssoLogin";
    }

    private String sessionId;

    public SsoLoginApi setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
