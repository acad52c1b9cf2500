// Stand-in for the AntUI widget library: a list row with a text on the left and one on the right.
package com.alipay.mobile.antui.tablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AUSingleTitleListItem extends LinearLayout {

    private final TextView mLeftText;
    private final TextView mRightText;

    public AUSingleTitleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftText = new TextView(context);
        mRightText = new TextView(context);
        addView(mLeftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightText);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    public CharSequence getLeftText() {
        return mLeftText.getText();
    }

    public void setRightText(CharSequence text) {
        mRightText.setText(text);
    }
}
