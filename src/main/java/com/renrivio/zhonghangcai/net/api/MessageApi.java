/*
 * Describes a request to /system/getMessage. Its only field is userId, set through a setter that
 * returns this.
 */
package com.renrivio.zhonghangcai.net.api;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 获取消息通知
 */
public final class MessageApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/system/getMessage";
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public MessageApi setUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
