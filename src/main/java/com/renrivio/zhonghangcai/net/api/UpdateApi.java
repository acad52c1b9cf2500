/*
 * Describes the version update request, a fixed path /system/update with no fields.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 版本更新
 */
public final class UpdateApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/system/update";
    }
}
