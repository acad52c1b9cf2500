/*
 * Collects one line of text in a bottom dialog with a title, an optional message and an input
 * field. The builder focuses the field when it is built and asks for the keyboard half a second
 * after the dialog appears. The confirm button and the keyboard's done action both go through the
 * same click handler, which dismisses the dialog and then passes the text to the listener. Cancel
 * dismisses the dialog and calls the listener's optional cancel method.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseDialog;

/**
 *    desc   : 输入对话框
 */
public final class InputDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseDialog.OnShowListener,
            TextView.OnEditorActionListener {

        private final TextView mTitleView;
        private final TextView mContentView;
        private final EditText mInputView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_input);
            setAnimStyle(R.style.BottomAnimStyle);
            setCancelable(true);
            mTitleView = findViewById(R.id.tv_dialog_title);
            mContentView = findViewById(R.id.tv_dialog_content);
            mInputView = findViewById(R.id.et_dialog_input);
            mInputView.setOnEditorActionListener(this);
            // Focus is requested up front so the field is focused when the delayed keyboard
            // request in onShow runs.
            mInputView.requestFocus();
            setOnClickListener(R.id.btn_selectNegative, R.id.btn_selectPositive);
            // The builder listens for its own dialog being shown, so the keyboard request waits
            // until the dialog is on screen.
            addOnShowListener(this);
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

        /**
         * {@link BaseDialog.OnShowListener}
         */
        @Override
        public void onShow(BaseDialog dialog) {
            // The request runs as a posted task 500 ms after the show callback, not inside it.
            postDelayed(() -> showKeyboard(mInputView), 500);
        }

        /**
         * {@link View.OnClickListener}
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.btn_selectNegative) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            } else if (viewId == R.id.btn_selectPositive) {
                dismiss();
                if (mListener != null) {
                    // The text is read when the button is tapped and passed as a String; an empty
                    // field gives "", never null.
                    mListener.onConfirm(getDialog(), mInputView.getText().toString());
                }
            }
        }

        /**
         * {@link TextView.OnEditorActionListener}
         */
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the done action is taken over: returning true ends its handling here, and
            // returning false leaves any other action to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Going through onClick reuses the confirm path, so done dismisses and reports
                // just as a tap on the confirm button does.
                onClick(findViewById(R.id.btn_selectPositive));
                return true;
            }
            return false;
        }
    }

    /**
     * Only onConfirm must be implemented; onCancel has an empty default.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog, String content);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
