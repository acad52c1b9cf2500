/*
 * Adapts one PushManager, built in the constructor and shared by every call, to the
 * IPushManagerProxy lifecycle. onCreate registers the client action receiver and onStop undoes it,
 * also stopping the checker's alarm, disconnecting and releasing the manager. onStart reads a
 * trigger name and track code from the start intent, then runs the matching Trigger.
 */
package com.alipay.pushsdk.push;

import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.AliPushAppInfo;
import com.alipay.pushsdk.push.policy.Trigger;
import com.alipay.pushsdk.push.policy.TriggerFactory;
import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IPushManagerProxy;

public class PushManagerWrapper implements IPushManagerProxy {

    private final PushManager mPushManager;

    public PushManagerWrapper(Context context) {
        mPushManager = new PushManager(context);
    }

    @Override
    public void onCreate() {
        mPushManager.registerClientActionReceiver();
    }

    @Override
    public void onStop() {
        mPushManager.getPushChecker().stopAlarmTimer();
        mPushManager.unregisterClientActionReceiver();
        mPushManager.disconnect();
        mPushManager.release();
    }

    @Override
    public void onStart(Intent intent) {
        // AppInfo
        AliPushAppInfo pushAppInfo;
        String triggerName;
        String triggerTrackCode = "";
        if (null != intent) {
            pushAppInfo = intent.getParcelableExtra("appinfo_parcelable");
            if (null != pushAppInfo) {
                triggerName = pushAppInfo.getTrigger();
                triggerTrackCode = pushAppInfo.getTriggerTrackCode();
            } else {
                // An intent without app info gives an empty name, so the check below makes onStart
                // do nothing.
                triggerName = "";
                LogUtil.d("onStartCommand() pushAppInfo is null.");
            }
        } else {
            // A null intent falls back to the fixed trigger name "10", so a trigger still runs.
            triggerName = "10";
        }
        // empty check
        if (null == triggerName || triggerName.length() <= 0) {
            // Null or empty names return before any trigger lookup or logging.
            return;
        }
        LogUtil.d("onStartCommand trigerEvent=" + triggerName + " pushtrack:" + triggerTrackCode);
        try {
            Trigger trigger = TriggerFactory.getTrigger(mPushManager, triggerName, triggerTrackCode);
            if (null != trigger) {
                trigger.doExecute();
            } else {
                // A null trigger from the factory is only logged; nothing runs.
                LogUtil.d("onStartCommand  triggr is null pushtrack:" + triggerTrackCode + " done");
            }
        } catch (Exception e) {
            // Any exception from lookup or execution is logged here, so onStart never throws.
            LogUtil.e(e);
        }
    }
}
