/*
 * Wraps the default MMKV store with static setters and getters for boolean and string values. A
 * missing key reads as false or an empty string.
 */
package com.renrivio.zhonghangcai.util;

import com.tencent.mmkv.MMKV;

public final class MmkvUtil {

    /**
     * Created when the class loads, so MMKV must already be initialized before any method here is
     * first called.
     */
    private static final MMKV mmkv = MMKV.defaultMMKV();

    public static void setBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public static void setString(String key, String value) {
        mmkv.encode(key, value);
    }


    public static boolean getBoolean(String key) {
        return mmkv.getBoolean(key, false);
    }

    public static String getString(String key) {
        return mmkv.getString(key, "");
    }

    public static void remove(String key) {
        mmkv.removeValueForKey(key);
    }
}
