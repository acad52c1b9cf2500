/*
 * Builds a waiting dialog from the wait_dialog layout. It uses the toast animation, no background
 * dim and setCancelable(false). setMessage shows the given text, or hides the message view when
 * the text is null.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.renrivio.zhonghangcai.R;

public class ProcessDialog {
    public ProcessDialog() {
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            setCancelable(false);

            mMessageView = findViewById(R.id.tv_wait_message);
        }

        public Builder setMessage(@StringRes int id) {
            // Resolves the resource to text and then takes the same path, including the null
            // check.
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            mMessageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
