// Stand-in for the AntUI widget library: a button.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AUButton extends Button {

    public AUButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
