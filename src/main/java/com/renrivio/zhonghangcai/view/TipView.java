/*
 * Shows short tip dialogs with a success, failure or warning icon, and keeps one reusable progress
 * dialog that showProcess opens and dismissProcess closes.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;

import com.renrivio.zhonghangcai.R;

/**
 * 提示对话框工具类
 *
 */
public class TipView {

    private final Context context;
    private BaseDialog processDialog;

    public TipView(Context context) {
        this.context = context;
    }

    /**
     * Each call builds and shows a new TipDialog; nothing is kept to dismiss it later.
     */
    public void showSucc(String message){
        new TipDialog.Builder(context)
                .setIcon(R.drawable.finish_ic)
                .setMessage(message)
                .show();
    }

    public void showFail(String message) {
        new TipDialog.Builder(context)
                .setIcon(R.drawable.error_ic)
                .setMessage(message)
                .show();
    }

    public void showWarn(String message) {
        new TipDialog.Builder(context)
                .setIcon(R.drawable.warning_ic)
                .setMessage(message)
                .show();
    }

    public void showProcess(String message) {
        // The dialog is built only once, so a later call's message is ignored and the first
        // message stays.
        if(processDialog == null) {
            processDialog = new ProcessDialog.Builder(context)
                    .setMessage(message)
                    .create();
        }
        if(!processDialog.isShowing()) {
            processDialog.show();
        }
    }

    public void dismissProcess() {
        // The instance is kept after dismissing, so the next showProcess reopens the same dialog.
        if(processDialog != null && processDialog.isShowing()) {
            processDialog.dismiss();
        }
    }
}
