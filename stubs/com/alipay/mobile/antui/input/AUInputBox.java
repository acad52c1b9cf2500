// Stand-in for the AntUI widget library: an input box holding an EditText.
package com.alipay.mobile.antui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AUInputBox extends LinearLayout {

    private final EditText mInputEdit;

    public AUInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInputEdit = new EditText(context);
        addView(mInputEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        mInputEdit.setText(text);
    }

    public EditText getInputEdit() {
        return mInputEdit;
    }

    public String getInputedText() {
        return mInputEdit.getText().toString();
    }
}
