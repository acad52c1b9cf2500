/*
 * Immutable menu entry holding label text and a colour resource id. getMenuWidth uses the system
 * display density, so every item reports 80dp in pixels, for example 240px at density 3.
 */
package com.renrivio.zhonghangcai.view;

import android.content.res.Resources;

import androidx.annotation.ColorRes;

/**
 * 侧滑菜单项：文字、背景颜色和宽度（80dp）
 */
public class SlideMenuItem {

    private final CharSequence content;
    private final int bgColorResId;

    public SlideMenuItem(CharSequence content, @ColorRes int bgColorResId) {
        this.content = content;
        this.bgColorResId = bgColorResId;
    }

    public CharSequence getContent() {
        return content;
    }

    public int getBgColorResId() {
        return bgColorResId;
    }

    public int getMenuWidth() {
        return (int) (80 * Resources.getSystem().getDisplayMetrics().density);
    }
}
