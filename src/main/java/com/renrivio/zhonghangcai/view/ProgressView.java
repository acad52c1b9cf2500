/*
 * Dot view: each of the four public methods sets a fill colour and invalidates, and onDraw fills a
 * circle as wide as the smaller side. Until one is called, the paint keeps its default colour.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 状态圆点：成功绿色，警告橙色，错误红色，加载灰色
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void success() {
        setColor(0xFF4CAF50);
    }

    public void warning() {
        setColor(0xFFFF9800);
    }

    public void error() {
        setColor(0xFFF44336);
    }

    public void loading() {
        setColor(0xFF9E9E9E);
    }

    private void setColor(int color) {
        mPaint.setColor(color);
        // Without invalidate the new colour would not show until something else redraws the view.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
