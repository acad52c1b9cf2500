// Stand-in for the mPaaS push SDK: the service that receives the push token and messages. With no
// push gateway, none of the callbacks is ever called.
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alipay.pushsdk.data.MPPushMsg;

public abstract class MPPushMsgServiceAdapter extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onTokenReceive(String token);

    protected abstract boolean onMessageReceive(MPPushMsg msg);

    protected abstract boolean onChannelMessageClick(MPPushMsg msg);
}
