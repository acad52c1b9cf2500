/*
 * Gives every RecyclerView item 4dp of space on all four sides, so neighbouring items end up 8dp
 * apart.
 */
package com.renrivio.zhonghangcai.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：每个条目四周留 4dp
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The value is truncated to whole pixels: at density 2.75, 4dp gives 11px.
        int space = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
