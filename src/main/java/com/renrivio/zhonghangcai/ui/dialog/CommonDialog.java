/*
 * Builds a bottom-animated dialog with a title, cancel and confirm buttons, and a container into
 * which a caller places its own content view. The constructor fixes the layout and looks up the
 * views. Callers then set a title and insert one custom view, either as a view or as a layout
 * resource.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseDialog;

/**
 *    desc   : 通用弹窗
 */
public final class CommonDialog {

    /**
     * The self-type parameter lets a subclass chain setTitle and get its own builder type back.
     */
    public static class Builder<B extends Builder<?>> extends BaseDialog.Builder<B> {

        private final ViewGroup mContainerLayout;
        private final TextView mTitleView;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_common);
            setAnimStyle(R.style.BottomAnimStyle);

            mContainerLayout = findViewById(R.id.ll_ui_container);
            mTitleView = findViewById(R.id.tv_dialog_title);

            setOnClickListener(R.id.tv_dialog_cancel, R.id.tv_dialog_confirm);
        }

        public void setCustomView(@LayoutRes int id) {
            // Inflates the layout against the container without attaching it, so the view takes
            // the container's layout params but is added only by the overload below.
            setCustomView(LayoutInflater.from(getContext()).inflate(id, mContainerLayout, false));
        }

        public void setCustomView(View view) {
            // Index 1 makes the view the container's second child, so the container must already
            // hold at least one child, or ViewGroup throws IndexOutOfBoundsException.
            mContainerLayout.addView(view, 1);
        }

        public B setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public B setTitle(CharSequence text) {
            mTitleView.setText(text);
            return (B) this;
        }
    }
}
