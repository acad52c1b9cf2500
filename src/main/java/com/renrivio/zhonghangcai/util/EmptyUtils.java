/*
 * Null-tolerant string checks: null and "" count as empty, and NullToEmpty replaces only null.
 */
package com.renrivio.zhonghangcai.util;

import android.text.TextUtils;

public class EmptyUtils {

    public static boolean isEmpty(String str) {
        return str == null || TextUtils.isEmpty(str);
    }
    public static boolean isNotEmpty(String str) {
        return str != null && !TextUtils.isEmpty(str);
    }

    public static String NullToEmpty(String str) {
        return isNull(str) ? "" : str;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
