/*
 * Adds an email format check, using Android's Patterns.EMAIL_ADDRESS on the whole string, to the
 * EmptyUtils helpers it inherits.
 */
package com.renrivio.zhonghangcai.util;

import android.util.Patterns;

/**
 * 字符串工具类：isEmpty 沿用 EmptyUtils
 */
public final class StringUtil extends EmptyUtils {

    public static boolean isEmail(String str) {
        return Patterns.EMAIL_ADDRESS.matcher(str).matches();
    }
}
