/*
 * Bundles the inherited EmptyUtils checks with two shortcuts: isEmail delegates to StringUtil, and
 * showtoast shows a short Toast.
 */
package com.renrivio.zhonghangcai.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 工具方法：isEmpty 沿用 EmptyUtils，isEmail 沿用 StringUtil
 */
public final class Utils extends EmptyUtils {

    public static boolean isEmail(String str) {
        return StringUtil.isEmail(str);
    }

    public static void showtoast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
