// Stand-in for the AntUI widget library: a label text.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AUAssistLabelView extends TextView {

    public AUAssistLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
