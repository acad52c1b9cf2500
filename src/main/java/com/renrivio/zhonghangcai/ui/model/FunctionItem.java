/*
 * Immutable value object for one function entry. It holds an index, display text, pingyinText and
 * an int drawable value, all set in the constructor and read back through getters.
 */
package com.renrivio.zhonghangcai.ui.model;

/**
 * 功能项
 */
public final class FunctionItem {

    private final int index;
    private final String text;
    private final String pingyinText;
    private final int drawable;

    public FunctionItem(int index, String text, String pingyinText, int drawable) {
        this.index = index;
        this.text = text;
        this.pingyinText = pingyinText;
        this.drawable = drawable;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public String getPingyinText() {
        return pingyinText;
    }

    public int getDrawable() {
        return drawable;
    }
}
