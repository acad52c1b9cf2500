/*
 * Draws a divider with a filled triangle at each end pointing inward and a row of dashes along the
 * middle between the two tips. Each triangle's side equals the view height. The path is rebuilt
 * whenever the size is known, and onDraw fills it and strokes the dashes with one shared paint.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SegmentingLineView extends View {

    int     mWidth;
    int     mHeight;
    Paint   mPaint;

    Paint mPaintLine;
    /**
     * Dash length and the gap between dashes, both set to 20 px in initPath.
     */
    int mLineWidth;
    int mLineInterval;
    Path    mPath;

    public SegmentingLineView(Context context) {
        super(context);
        initConfig();
    }

    public SegmentingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public SegmentingLineView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initConfig();
    }

    private void initConfig() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Gives the dashes a thickness of 3 px when the paint is switched to STROKE.
        mPaint.setStrokeWidth(3f);
        mPaint.setColor(Color.parseColor("#eeeeee"));

        mPath = new Path();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight are 0 before the first layout. onSizeChanged rebuilds the path
        // once the real size is known.
        mWidth = getWidth();
        mHeight = getHeight();

        initPath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        initPath();
    }

    private void initPath() {
        //三角
        mLineInterval = 20;  //反向虚线间距
        mLineWidth = 20;
        mPath.reset();
        mPath.moveTo(0, 0);
        // An apex at x = h·√3/2 makes each triangle equilateral with side h. For h = 20 the apex
        // is at (17.32, 10). mHeight / 2 is integer division, so odd heights round down.
        mPath.lineTo((float) (mHeight * Math.sqrt(3) / 2), mHeight / 2);
        mPath.lineTo(0, mHeight);
        mPath.lineTo(0, 0);
        mPath.moveTo(mWidth, 0);
        mPath.lineTo((float) (mWidth - mHeight * Math.sqrt(3) / 2), mHeight / 2);
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(mWidth, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //三角配置
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(mPath, mPaint);
        //反向虚线配置
        mPaint.setStyle(Paint.Style.STROKE);
        // For width 200 and height 20, dashes start at 17.32, 57.32, 97.32, 137.32 and 177.32. The
        // loop stops once a start passes 182.68, and the last dash ends at 197.32.
        for(double i = mHeight * Math.sqrt(3) / 2; i <= mWidth - mHeight * Math.sqrt(3)/2; i += mLineWidth + mLineInterval){
            canvas.drawLine((float) i, mHeight / 2, (float) (i + mLineWidth), mHeight /2, mPaint);
        }
    }
}
