// Stand-in for the AntUI widget library: a notice dialog with a title, a message and a positive
// and a negative button, built on the platform AlertDialog.
package com.alipay.mobile.antui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class AUNoticeDialog extends AlertDialog {

    public interface OnNoticeClickListener {
        void onClick();
    }

    private OnNoticeClickListener mPositiveListener;
    private OnNoticeClickListener mNegativeListener;

    /**
     * The last argument is not used by the stand-in.
     */
    public AUNoticeDialog(Context context, CharSequence title, CharSequence message,
                          String positiveText, String negativeText, boolean flag) {
        super(context);
        setTitle(title);
        setMessage(message);
        // A button without a listener only closes the dialog.
        setButton(BUTTON_POSITIVE, positiveText, (dialog, which) -> {
            if (mPositiveListener != null) {
                mPositiveListener.onClick();
            }
        });
        setButton(BUTTON_NEGATIVE, negativeText, (dialog, which) -> {
            if (mNegativeListener != null) {
                mNegativeListener.onClick();
            }
        });
    }

    public void setPositiveListener(OnNoticeClickListener listener) {
        mPositiveListener = listener;
    }

    public void setNegativeListener(OnNoticeClickListener listener) {
        mNegativeListener = listener;
    }
}
