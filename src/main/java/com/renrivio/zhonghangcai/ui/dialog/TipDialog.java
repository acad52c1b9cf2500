/*
 * Shows a non-cancelable, undimmed, toast-animated dialog with a message and a status indicator.
 * The success, warning and error variants schedule a dismissal 1500 ms after showing. The loading
 * variant schedules nothing and stays until the caller dismisses it. The callback variant
 * dismisses on its own timer and then notifies the caller.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseDialog;
import com.renrivio.zhonghangcai.view.ProgressView;

/**
 * 提示对话框
 */
public final class TipDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements Runnable {
        private final TextView mMessageView;
        private final ProgressView mProgressView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_tip);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            // The dialog cannot be cancelled by the user, so it closes only through a scheduled
            // dismissal or an explicit dismiss call.
            setCancelable(false);
            mMessageView = findViewById(R.id.tv_tip_message);
            mProgressView = findViewById(R.id.pv_tip_status);
        }

        public void showSuccess(String message) {
            mMessageView.setText(message);
            mProgressView.success();
            // Runs this Builder's run after 1500 ms.
            postDelayed(this, 1500);
            show();
        }

        public void showWarning(String message) {
            mMessageView.setText(message);
            mProgressView.warning();
            postDelayed(this, 1500);
            show();
        }

        public void showError(String message) {
            mMessageView.setText(message);
            mProgressView.error();
            postDelayed(this, 1500);
            show();
        }

        /**
         * No timer is posted, so this dialog stays open until dismissed elsewhere.
         */
        public void showLoading(String message) {
            mMessageView.setText(message);
            mProgressView.loading();
            show();
        }

        public void showSuccessWithCallback(String message, OnCallback callback) {
            mMessageView.setText(message);
            mProgressView.success();
            // Dismisses without checking isShowing, then calls onDismiss.
            postDelayed(() -> {
                dismiss();
                callback.onDismiss();
            }, 1500);
            show();
        }

        @Override
        public void run() {
            // The check makes a delayed call do nothing if the dialog was already closed.
            if (isShowing()) {
                dismiss();
            }
        }

        public interface OnCallback {

            void onDismiss();
        }
    }
}
