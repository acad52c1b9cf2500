/*
 * Wraps the app's private preferences file named config behind a lazily created singleton with
 * typed get, set and remove calls.
 */
package com.renrivio.zhonghangcai.util;

import android.content.Context;
import android.content.SharedPreferences;

// 缓存工具类
public class SpUtils {

    private static SpUtils INSTANCE;

    public static SpUtils getInstance(Context context) {

        // The context is used only by the first call; later calls ignore the one they pass.
        if (INSTANCE == null) {
            INSTANCE = new SpUtils(context);
        }
        return INSTANCE;
    }


    private static SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false here, as an empty string in getString and as 0 in getInt, the
     * same as a stored default.
     */
    public boolean getBoolean(String key) {

        return sp.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean data) {

        sp.edit().putBoolean(key, data).apply();
    }

    public void setString(String key, String data) {
        sp.edit().putString(key, data).apply();
    }

    public String getString(String key) {

        return sp.getString(key, "");
    }

    public int getInt(String key) {

        return sp.getInt(key, 0);
    }

    public void setInt(String key, int data) {

        sp.edit().putInt(key, data).apply();
    }

    public void removeData(String key) {

        sp.edit().remove(key).apply();
    }

}
