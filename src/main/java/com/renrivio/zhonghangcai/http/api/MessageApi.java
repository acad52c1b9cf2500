/*
 * Request with no parameters whose only job is to name its endpoint path.
 */
package com.renrivio.zhonghangcai.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * 获取消息
 */
public final class MessageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/system/getMessage";
    }
}
