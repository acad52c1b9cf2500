/*
 * Default methods that show or hide the soft keyboard for a given view through the
 * InputMethodManager. Both do nothing when the view is null or the service is unavailable.
 */
package com.renrivio.zhonghangcai.action;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 *    desc   : 键盘相关意图
 */

public interface KeyboardAction {

    /**
     * 显示键盘
     */
    default void showKeyboard(@Nullable View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Flags 0 asks for a plain show, not a forced or implicit one.
        imm.showSoftInput(view, 0);
    }

    /**
     * 隐藏键盘
     */
    default void hideKeyboard(@Nullable View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // The hide request targets the view's window token. HIDE_NOT_ALWAYS leaves a keyboard open
        // if the user explicitly forced it open.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
