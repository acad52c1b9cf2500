/*
 * Request for /user/refresh whose only parameter, version, is filled from SystemUtil.getVersion
 * when the object is created.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;
import com.renrivio.zhonghangcai.util.SystemUtil;

public final class RefreshApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/user/refresh";
    }

    private final String version = SystemUtil.getVersion();
}
