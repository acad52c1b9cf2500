/*
 * Picks the device-specific push proxy. create returns MiPushProxy's instance only when both the
 * manufacturer check and the system-property check pass, and returns null otherwise, so callers
 * have to handle a null result.
 */
package com.mpaas.push.external.mi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.pushsdk.util.log.LogUtil;
import com.alipay.pushsdk.v2.IExternalPushProxy;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;

public class Creator {

    public static IExternalPushProxy create(Context context) {
        if (isMiPhone() && isMIUI()) {
            return MiPushProxy.get(context);
        }
        return null;
    }

    public static boolean isMiPhone() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMIUI() {
        Class<?> clazz;
        try {
            // Reads the ro.miui.ui.version.name property by reflection on SystemProperties. Any
            // non-empty value counts as MIUI; a reflection failure is logged and treated as false.
            clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            String miuiName = (String) method.invoke(clazz, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(miuiName);
        } catch (Exception e) {
            LogUtil.printErr(e);
        }
        return false;
    }

    private static void closeQuietly(Closeable closeable){
        if(closeable==null)return;
        try{
            closeable.close();
        }catch (IOException e){
            LogUtil.printErr(e);
        }
    }

}
