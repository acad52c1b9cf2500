// Stand-in for the AntUI widget library: a row of category tabs, one of them selected.
package com.alipay.mobile.antui.segement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.antui.model.ItemCategory;

import java.util.List;

public class AUSegment extends LinearLayout {

    public AUSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One tab per category; the first one is selected.
     */
    public void init(List<ItemCategory> items) {
        for (ItemCategory item : items) {
            TextView tab = new TextView(getContext());
            tab.setText(item.categoryname);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCurrentSelTab(0);
    }

    public void setCurrentSelTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
