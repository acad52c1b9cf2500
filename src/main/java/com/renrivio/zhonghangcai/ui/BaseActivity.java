/*
 * Base for the app's screens: a tap on the bare content area hides the soft keyboard, and
 * finishing hides it for the focused view first.
 */
package com.renrivio.zhonghangcai.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renrivio.zhonghangcai.action.KeyboardAction;

public abstract class BaseActivity extends AppCompatActivity implements KeyboardAction {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener sits on the android.R.id.content frame, which survives a subclass's later
        // setContentView. It fires only for taps that no child view consumes.
        initSoftKeyboard();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        hideKeyboard(getCurrentFocus());
        super.finish();
    }

    /**
     * Takes a View so that layouts can bind it through android:onClick.
     */
    public void onBackClick(View v) {
        onBackPressed();
    }

    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    /** 初始化软键盘
     */
    protected void initSoftKeyboard() {
        // 点击外部隐藏软键盘
        getContentView().setOnClickListener(v -> hideKeyboard(getCurrentFocus()));
    }

}
