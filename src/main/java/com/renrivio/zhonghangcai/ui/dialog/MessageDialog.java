/*
 * Shows a titled message in a bottom dialog with confirm and cancel buttons. The message must be
 * set before the dialog is created, because the create override rejects an empty message text.
 * Each button dismisses the dialog and then calls the listener's matching method, when a listener
 * is set; the cancel method has an empty default.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseDialog;

/**
 *    desc   : 消息提示对话框
 */
public final class MessageDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mContentView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_message);
            setAnimStyle(R.style.BottomAnimStyle);
            setCancelable(true);

            mTitleView = findViewById(R.id.tv_dialog_title);
            mContentView = findViewById(R.id.tv_dialog_content);

            setOnClickListener(R.id.btn_selectNegative, R.id.btn_selectPositive);
        }

        public Builder setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setContent(@StringRes int id) {
            return setContent(getString(id));
        }

        public Builder setContent(CharSequence text) {
            mContentView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            // The check reads the text view itself, so the message counts as missing whenever the
            // view holds an empty string at creation, including after setContent with "".
            if ("".equals(mContentView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            // Creation goes on to the base builder only when the message text is not empty.
            return super.create();
        }

        /**
         * 点击事件回调
         * {@link View.OnClickListener}
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Both branches dismiss before calling the listener, so the dialog closes even when no
            // listener is set.
            if (viewId == R.id.btn_selectPositive) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.btn_selectNegative) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * Only onConfirm must be implemented; onCancel has an empty default.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
