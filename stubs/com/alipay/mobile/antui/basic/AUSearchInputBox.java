// Stand-in for the AntUI widget library: a search box holding an EditText.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AUSearchInputBox extends LinearLayout {

    private final EditText mSearchEdit;

    public AUSearchInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSearchEdit = new EditText(context);
        addView(mSearchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getSearchEditView() {
        return mSearchEdit;
    }
}
