/*
 * Row holding one AppCompatCheckBox that shows the text and a three-way icon state. The box never
 * takes input, and the state is set only through setIconState.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * 带勾选图标的一行文字。图标只显示状态，点击由列表的条目点击处理。
 */
public class CheckBoxItemBar extends LinearLayout {

    private final AppCompatCheckBox mCheckBox;

    public CheckBoxItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCheckBox = new AppCompatCheckBox(context);
        // The box takes no touches, so a tap reaches the row or the list item.
        mCheckBox.setClickable(false);
        mCheckBox.setFocusable(false);
        addView(mCheckBox);
    }

    public void setText(CharSequence text) {
        mCheckBox.setText(text);
    }

    /**
     * 1 选中，2 未选中，3 已占用（灰色，不可选）
     */
    public void setIconState(int state) {
        // State 3 leaves the box unchecked and disables both box and row. Any value other than 1
        // to 3 acts like 2: unchecked and enabled.
        mCheckBox.setChecked(state == 1);
        mCheckBox.setEnabled(state != 3);
        setEnabled(state != 3);
    }
}
