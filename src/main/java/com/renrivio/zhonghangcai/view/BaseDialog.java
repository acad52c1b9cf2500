/*
 * Subclass of base.BaseDialog whose Builder overrides createDialog, so building yields this class.
 * create() then narrows the return type with a cast.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;

/**
 * ProcessDialog 和 TipView 用的对话框，就是 base.BaseDialog
 */
public class BaseDialog extends com.renrivio.zhonghangcai.base.BaseDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public static class Builder<B extends Builder<?>> extends com.renrivio.zhonghangcai.base.BaseDialog.Builder<B> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        protected com.renrivio.zhonghangcai.base.BaseDialog createDialog(Context context) {
            return new BaseDialog(context);
        }

        @Override
        public BaseDialog create() {
            // The cast relies on super.create() returning the dialog made by createDialog above.
            return (BaseDialog) super.create();
        }
    }
}
