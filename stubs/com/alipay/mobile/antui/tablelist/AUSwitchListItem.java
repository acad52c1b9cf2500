// Stand-in for the AntUI widget library: a list row with a switch (the row's android:text is its
// label).
package com.alipay.mobile.antui.tablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class AUSwitchListItem extends Switch {

    public AUSwitchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Like setChecked, a change calls the switch listener.
    public void setSwitchStatus(boolean on) {
        setChecked(on);
    }

    public void setOnSwitchListener(OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener);
    }
}
