/*
 * Keeps a single shared instance that binds or unbinds the stored user's nickname to the device's
 * push token through MPPush. Every method first reads the nickname from UserManager and does
 * nothing when it is empty. Each call that goes ahead starts its own named thread for the MPPush
 * call, so the caller returns before binding finishes and the result is not reported back. The
 * no-token bind and unBind read the token from PushAppInfo on the calling thread before that
 * thread starts.
 */
package com.renrivio.zhonghangcai.service;

import android.content.Context;

import com.alipay.pushsdk.push.PushAppInfo;
import com.mpaas.mps.adapter.api.MPPush;
import com.renrivio.zhonghangcai.UserManager;

/**
 * @Description：推送服务相关类
 */
public final class PushService {
    private static final PushService INSTANCE = new PushService();

    private PushService() {}

    public static PushService getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is bound unless a user name is stored.
     */
    public void bind(final Context context, final String token) {
       final String username = UserManager.getInstance(context).nickname;
       if (!username.isEmpty()) {
           // The MPPush call runs on a new thread each time; repeated calls start separate threads
           // with no ordering between them.
           new Thread("bindUser") {
               @Override
               public void run() {
                   MPPush.bind(context, username, token);
               }
           }.start();
       }
    }

    /**
     * Same as the other bind, except the token is read from PushAppInfo instead of being passed
     * in.
     */
    public void bind(final Context context) {
        final String username = UserManager.getInstance(context).nickname;
        if (!username.isEmpty()) {
            final String token = new PushAppInfo(context).getAppToken();
            new Thread("bindUser") {
                @Override
                public void run() {
                    MPPush.bind(context, username, token);
                }
            }.start();
        }

    }

    /**
     * Uses the currently stored nickname, so it has to run while that nickname is still set; once
     * it is emptied, no unbind happens.
     */
    public void unBind(final Context context) {
       final String username = UserManager.getInstance(context).nickname;
       if (!username.isEmpty()) {
           final String token = new PushAppInfo(context).getAppToken();
           new Thread("unbindUser") {
               @Override
               public void run() {
                   MPPush.unbind(context, username, token);
               }
           }.start();
       }
    }
}
