/*
 * Sets a window's status bar colour by passing it straight to Window.setStatusBarColor.
 */
package com.renrivio.zhonghangcai.util;

import android.view.Window;

/**
 * 状态栏颜色
 */
public final class CompactUtil {

    public static void setStatusBarColor(Window window, int color) {
        window.setStatusBarColor(color);
    }
}
