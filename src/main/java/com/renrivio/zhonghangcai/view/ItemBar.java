/*
 * Horizontal settings row built in code. A left label takes all spare width, a grey value sits on
 * the right, and an arrow glyph ends the row. Initial texts come from the leftText and rightText
 * XML attributes. The setters change them later, and setRightArrowHidden removes the arrow.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;

/**
 * 设置项：左边文字，右边文字和箭头（XML 属性 app:leftText、app:rightText）
 */
public class ItemBar extends LinearLayout {

    private final TextView mLeftView;
    private final TextView mRightView;
    private final TextView mArrowView;

    public ItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15dp is converted to pixels and applied on all four sides.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        mLeftView = new TextView(context);
        mRightView = new TextView(context);
        mRightView.setTextColor(Color.GRAY);
        mArrowView = new TextView(context);
        mArrowView.setText(" ›");
        // Width 0 with weight 1 makes the left label absorb the free space, pushing the value and
        // arrow to the right edge.
        addView(mLeftView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightView);
        addView(mArrowView);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemBar);
        // getString returns null when the attribute is absent, which leaves the view empty.
        mLeftView.setText(array.getString(R.styleable.ItemBar_leftText));
        mRightView.setText(array.getString(R.styleable.ItemBar_rightText));
        // The TypedArray must be recycled once read.
        array.recycle();
    }

    public void setLeftText(CharSequence text) {
        mLeftView.setText(text);
    }

    public CharSequence getLeftText() {
        return mLeftView.getText();
    }

    public void setRightText(CharSequence text) {
        mRightView.setText(text);
    }

    public void setRightArrowHidden() {
        mArrowView.setVisibility(GONE);
    }
}
