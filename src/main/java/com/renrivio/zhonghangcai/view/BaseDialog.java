package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.view.View;

/**
 * ProcessDialog 和 TipView 用的对话框，交给 base.BaseDialog 去做
 */
public class BaseDialog {

    private final com.renrivio.zhonghangcai.base.BaseDialog mDialog;

    BaseDialog(com.renrivio.zhonghangcai.base.BaseDialog dialog) {
        mDialog = dialog;
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class Builder<B extends Builder<?>> {

        private final com.renrivio.zhonghangcai.base.BaseDialog.Builder<?> mBuilder;

        public Builder(Context context) {
            mBuilder = new com.renrivio.zhonghangcai.base.BaseDialog.Builder<>(context);
        }

        public void setContentView(int id) {
            mBuilder.setContentView(id);
        }

        public void setAnimStyle(int id) {
            mBuilder.setAnimStyle(id);
        }

        public void setBackgroundDimEnabled(boolean enabled) {
            mBuilder.setBackgroundDimEnabled(enabled);
        }

        public void setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
        }

        public <V extends View> V findViewById(int id) {
            return mBuilder.findViewById(id);
        }

        public String getString(int id) {
            return mBuilder.getString(id);
        }

        public BaseDialog create() {
            return new BaseDialog(mBuilder.create());
        }
    }
}
