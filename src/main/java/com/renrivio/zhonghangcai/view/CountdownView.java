/*
 * TextView that acts as a countdown button, handing the ticking to CountDownTimerUtils and
 * restoring its own look afterwards.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.renrivio.zhonghangcai.util.CountDownTimerUtils;

/**
 * 验证码倒计时按钮
 */
public class CountdownView extends AppCompatTextView {

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts down 60 s through CountDownTimerUtils (not clickable meanwhile), then puts back the
     * text, colour and background the view had before.
     */
    public void start() {
        // Captured before the timer starts, because the timer changes these while it runs.
        CharSequence text = getText();
        ColorStateList colors = getTextColors();
        Drawable background = getBackground();
        // 60,000 ms in total with a tick every 1,000 ms, driving this view.
        new CountDownTimerUtils(this, 60 * 1000, 1000) {
            @Override
            public void onFinish() {
                // super runs first so the saved text, colours and background are the last values
                // set.
                super.onFinish();
                setText(text);
                setTextColor(colors);
                setBackground(background);
            }
        }.start();
    }
}
