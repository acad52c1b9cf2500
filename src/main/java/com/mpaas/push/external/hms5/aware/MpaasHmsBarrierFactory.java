/*
 * Builds awareness barriers for screen and location conditions and wraps each in an
 * MpaasAwareBarrierResult that carries a code and message taken from ResCode. On success the
 * result holds the barrier plus the SUCCESS code. On an unknown type, a missing permission or a
 * thrown exception, the result holds only the matching error code, and setBarrier is never called.
 * The code must therefore be checked before the barrier is used.
 */
package com.mpaas.push.external.hms5.aware;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.alipay.pushsdk.util.log.LogUtil;
import com.huawei.hms.kit.awareness.barrier.AwarenessBarrier;
import com.huawei.hms.kit.awareness.barrier.LocationBarrier;
import com.huawei.hms.kit.awareness.barrier.ScreenBarrier;

/**
 * 华为aware屏障构造类
 */
public class MpaasHmsBarrierFactory {

    private static String TAG = "MpaasHmsBarrierFactory";

    /**
     * A null screenType fails with a NullPointerException at the log line that reads
     * screenType.desc, before any type check runs.
     */
    public static MpaasAwareBarrierResult createScreenBarrier(ScreenType screenType) {
        LogUtil.d(TAG, "createScreenBarrier, screenType=" + screenType.desc);
        AwarenessBarrier barrier = null;
        MpaasAwareBarrierResult result = new MpaasAwareBarrierResult();
        if (screenType == ScreenType.SCREEN_ON) {
            barrier = ScreenBarrier.screenOn();
        } else if (screenType == ScreenType.SCREEN_OFF) {
            barrier = ScreenBarrier.screenOff();
        } else if (screenType == ScreenType.SCREEN_UNLOCK) {
            barrier = ScreenBarrier.screenUnlock();
        } else {
            LogUtil.e(TAG, "error screenType, return null");
            result.setMsg(ResCode.SCREEN_TYPE_ERR.getMsg());
            result.setMsgCode(ResCode.SCREEN_TYPE_ERR.getCode());
            return result;
        }
        result.setBarrier(barrier);
        result.setMsg(ResCode.SUCCESS.getMsg());
        result.setMsgCode(ResCode.SUCCESS.getCode());
        return result;
    }

    /**
     * radius and dwellTime are passed to LocationBarrier without any checks here; dwellTime is
     * used only by LOCATION_STAY and is ignored for enter and exit.
     */
    public static MpaasAwareBarrierResult createLocationBarrier(
            Context context, LocationType locationType, double latitude, double longitude, double radius, long dwellTime) {
        LogUtil.d(TAG, "createLocationBarrier, latitude=" + latitude
                + " longitude=" + longitude
                + " radius=" + radius);
        AwarenessBarrier barrier = null;
        MpaasAwareBarrierResult result = new MpaasAwareBarrierResult();
        // Permission is checked before the type, so without ACCESS_FINE_LOCATION even an unknown
        // or null locationType reports LOCATION_PERMISSION_ERR.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.e(TAG, "no ACCESS_FINE_LOCATION permission, return null");
            result.setMsg(ResCode.LOCATION_PERMISSION_ERR.getMsg());
            result.setMsgCode(ResCode.LOCATION_PERMISSION_ERR.getCode());
            return result;
        }
        // An exception thrown by LocationBarrier while the barrier is built is turned into
        // CREATE_LOCATION_BARRIER_ERR instead of propagating to the caller.
        try {
            if (locationType == LocationType.LOCATION_ENTER) {
                barrier = LocationBarrier.enter(latitude, longitude, radius);
            } else if (locationType == LocationType.LOCATION_STAY) {
                barrier = LocationBarrier.stay(latitude, longitude, radius, dwellTime);
            } else if (locationType == LocationType.LOCATION_EXIT) {
                barrier = LocationBarrier.exit(latitude, longitude, radius);
            } else {
                LogUtil.e(TAG, "error location Type, return null");
                result.setMsg(ResCode.LOCATION_TYPE_ERR.getMsg());
                result.setMsgCode(ResCode.LOCATION_TYPE_ERR.getCode());
                return result;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "create LocationBarrier err, msg=" + e.getMessage());
            result.setMsg(ResCode.CREATE_LOCATION_BARRIER_ERR.getMsg());
            result.setMsgCode(ResCode.CREATE_LOCATION_BARRIER_ERR.getCode());
            return result;
        }
        result.setMsg(ResCode.SUCCESS.getMsg());
        result.setMsgCode(ResCode.SUCCESS.getCode());
        result.setBarrier(barrier);
        return result;
    }

}
