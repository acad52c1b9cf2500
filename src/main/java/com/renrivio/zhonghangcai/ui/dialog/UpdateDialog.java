/*
 * Builds the update dialog from the dialog_update layout: the setters fill the version name and
 * log views and keep the download URL and force flag, and onClick handles the two buttons
 * registered in the constructor. setForceUpdate is the only place that changes the force flag, and
 * it hides the close button and blocks cancelling in the same call. onClick reads the flag again
 * on each update tap to decide whether the dialog is dismissed before the view intent is started.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseDialog;

/**
 *    desc   : 升级对话框
 */
public final class UpdateDialog {

    /**
     * Shows the new version and its log; "update" opens the download URL in a browser.
     */
    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mContentView;
        private final TextView mCloseView;

        private String mDownloadUrl;
        /**
         * Read at every update tap; changing it only through setForceUpdate keeps the hidden close
         * button and the cancelable state in step with it.
         */
        private boolean mForceUpdate;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_update);
            setAnimStyle(android.R.style.Animation_Dialog);
            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mCloseView = findViewById(R.id.tv_update_close);
            // Both ids route to this Builder's onClick; any other view in the layout never reaches
            // it.
            setOnClickListener(R.id.tv_update_update, R.id.tv_update_close);
        }

        public Builder setVersionName(CharSequence name) {
            mNameView.setText(name);
            return this;
        }

        public Builder setUpdateLog(CharSequence text) {
            mContentView.setText(text);
            return this;
        }

        /**
         * A forced update has no close button and cannot be cancelled.
         */
        public Builder setForceUpdate(boolean force) {
            mForceUpdate = force;
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        /**
         * {@link View.OnClickListener}
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_update_close) {
                dismiss();
            } else if (viewId == R.id.tv_update_update) {
                // A forced update stays open after the browser is started.
                if (!mForceUpdate) {
                    dismiss();
                }
                // ACTION_VIEW lets the system pick an app for the URL. The URL is whatever
                // setDownloadUrl last stored, so set it before the dialog is shown.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl)));
            }
        }
    }
}
