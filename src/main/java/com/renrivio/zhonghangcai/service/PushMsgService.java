/*
 * Receives callbacks from the mPaaS push SDK. When a device token arrives, it binds that token to
 * the logged-in user's id. Both message callbacks return false.
 */
package com.renrivio.zhonghangcai.service;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.MPPushMsg;
import com.mpaas.mps.adapter.api.MPPush;
import com.renrivio.zhonghangcai.base.UserManager;

/**
 * 推送服务
 */
public final class PushMsgService extends MPPushMsgServiceAdapter {

    @Override
    protected void onTokenReceive(final String token) {
        int userId = UserManager.getInstance().getId();
        // An id of 0 is treated as no logged-in user, so the token is left unbound.
        if (userId != 0) MPPush.bind(this.getApplicationContext(), String.valueOf(userId), token);
    }

    @Override
    protected boolean onMessageReceive(MPPushMsg mpPushMsg) {
        return false;
    }

    @Override
    protected boolean onChannelMessageClick(MPPushMsg mpPushMsg) {
        return false;
    }
}
