// Stand-in for the AntUI widget library: a list row with a check box on the left and a text.
package com.alipay.mobile.antui.tablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUCheckBoxListItem extends LinearLayout {

    private final CheckBox mCheckIcon;
    private final TextView mLeftText;

    public AUCheckBoxListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCheckIcon = new CheckBox(context);
        mLeftText = new TextView(context);
        addView(mCheckIcon);
        addView(mLeftText);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    /**
     * 1 checked, 2 unchecked, 3 disabled (unchecked).
     */
    public void setCheckstatus(int status) {
        mCheckIcon.setChecked(status == 1);
        mCheckIcon.setEnabled(status != 3);
    }

    public CheckBox getLeftCheckIcon() {
        return mCheckIcon;
    }
}
