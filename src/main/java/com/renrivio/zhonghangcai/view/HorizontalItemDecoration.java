/*
 * Draws a one-pixel light-grey line under each visible RecyclerView child. getItemOffsets reserves
 * one pixel below each item, and onDraw paints into that pixel.
 */
package com.renrivio.zhonghangcai.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线：每个条目下面一条 1px 的浅灰横线
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public HorizontalItemDecoration() {
        mPaint.setColor(0xFFEEEEEE);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are drawn, using their layout bounds, so a line follows each
        // item's left and right edges.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Covers exactly the row of pixels from the child's bottom to bottom + 1 that
            // getItemOffsets reserved.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, mPaint);
        }
    }
}
