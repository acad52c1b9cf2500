/*
 * Turns awareness barrier broadcasts into callbacks. onReceive extracts the BarrierStatus from the
 * intent and drops events that have no label. It then routes the present status to one of three
 * abstract hooks that subclasses implement, passing the label so that one receiver can tell
 * several barriers apart.
 */
package com.mpaas.push.external.hms5.aware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alipay.pushsdk.util.log.LogUtil;
import com.huawei.hms.kit.awareness.barrier.BarrierStatus;

/**
 * 华为屏障状态接收器
 */
public abstract class MpaasAwareReceiver extends BroadcastReceiver {

    private static String TAG = "MpaasAwareReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 提取 barrierStatus 结果信息
        BarrierStatus barrierStatus = BarrierStatus.extract(intent);
        // A null label means the event cannot be matched to any barrier, so it is logged and no
        // hook is called.
        String label = barrierStatus.getBarrierLabel();
        if (label == null) {
            LogUtil.d(TAG, "label is null");
            return;
        }
        int barrierPresentStatus = barrierStatus.getPresentStatus();
        // 0: false, 1: true, 2: unknown
        switch (barrierPresentStatus) {
            case 1:
                LogUtil.d(TAG, label + " status:true");
                onStatusTrue(label);
                break;
            case 0:
                LogUtil.d(TAG, label + " status:false");
                onStatusFalse(label);
                break;
            case 2:
                LogUtil.d(TAG, label + " status:unknown");
                onStatusUnknown(label);
                break;
            // Any status code other than 0, 1 or 2 is ignored, with no log line and no callback.
            default:
                break;
        }
    }

    /**
     * 屏障状态为true
     * @param label
     */
    public abstract void onStatusTrue(String label);

    /**
     * 屏障状态为false
     * @param label
     */
    public abstract void onStatusFalse(String label);

    /**
     * 屏障状态为unknown
     * @param label
     */
    public abstract void onStatusUnknown(String label);

}
