/*
 * Builder that collects an icon id and a message, then in show picks one of three show methods on
 * a ui.dialog.TipDialog.Builder created in its constructor.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.renrivio.zhonghangcai.R;

/**
 * TipView 的提示框，交给 ui.dialog.TipDialog：图标 finish_ic 是成功，error_ic 是错误，其他是警告
 */
public class TipDialog {

    public static class Builder {

        private final com.renrivio.zhonghangcai.ui.dialog.TipDialog.Builder mBuilder;
        /**
         * Stays 0 if setIcon is never called, which leads to the warning branch in show.
         */
        private int mIconId;
        private String mMessage;

        public Builder(Context context) {
            mBuilder = new com.renrivio.zhonghangcai.ui.dialog.TipDialog.Builder(context);
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconId = id;
            return this;
        }

        public Builder setMessage(String text) {
            mMessage = text;
            return this;
        }

        public void show() {
            // Only finish_ic and error_ic are recognised. Any other id, or none, shows a warning
            // with the message.
            if (mIconId == R.drawable.finish_ic) {
                mBuilder.showSuccess(mMessage);
            } else if (mIconId == R.drawable.error_ic) {
                mBuilder.showError(mMessage);
            } else {
                mBuilder.showWarning(mMessage);
            }
        }
    }
}
