/*
 * Request with no parameters that only names the system update path.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 升级更新
 */
public final class UpdateApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/system/update";
    }
}
