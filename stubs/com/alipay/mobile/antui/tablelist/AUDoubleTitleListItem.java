// Stand-in for the AntUI widget library: a list row; its titles are the child views the layout
// puts in it.
package com.alipay.mobile.antui.tablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AUDoubleTitleListItem extends LinearLayout {

    public AUDoubleTitleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
