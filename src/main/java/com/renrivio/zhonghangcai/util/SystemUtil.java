/*
 * Static helpers for device and time data. They give a device id generated once and kept in
 * SharedPreferences, an OS and app version label, the current date or date-time as text, and a
 * dp-to-pixel conversion. The id and version label are cached in static fields after the first
 * call.
 */
package com.renrivio.zhonghangcai.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public final class SystemUtil {

    private static String sDeviceId;
    private static String sVersion;

    /**
     * The context is used only on the first call, and later calls return the cached id. A missing
     * or empty stored value is replaced by a random UUID, which is written back with apply so the
     * save happens in the background.
     */
    public static String getDeviceId(Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sDeviceId = sharedPreferences.getString("device_id", "");
        if (sDeviceId.isEmpty()) {
            sDeviceId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("device_id", sDeviceId).apply();
        }
        return sDeviceId;
    }

    public static String getVersion() {
        if (sVersion != null) {
            return sVersion;
        }
        // For example, on release "14" the label is "Android 14, APP 3.2.0".
        return (sVersion = "Android " + Build.VERSION.RELEASE + ", APP 3.2.0");
    }

    public static String getCurrentDate() {
        // Gives the ISO form yyyy-MM-dd in the device's default time zone.
        return LocalDate.now().toString();
    }


    public static String getCurrentDateTime() {
        // HH gives a 24-hour clock, in the device's default time zone.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now());
    }

    public static String getCurrentDateTime(String pattern) {
        // An invalid pattern makes ofPattern throw IllegalArgumentException.
        return DateTimeFormatter.ofPattern(pattern).format(LocalDateTime.now());
    }


    public static int dp2px(float dp) {
        // Uses the system display density and adds 0.5 before the int cast, which rounds positive
        // values to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }



}
