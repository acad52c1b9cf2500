/*
 * Horizontal scroll row. The first view inside the single child is forced to this layout's width,
 * so the views after it form a menu that starts off screen to the right. On release, a move
 * shorter than the touch slop reports a click. A longer one snaps the scroll to fully open or
 * fully closed. setOpen scrolls, records the state in mOpen, and calls the listener only when that
 * state changes.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 侧滑行：唯一子布局的第一个 View 是内容，和本布局一样宽；其后的菜单向左滑动后露出
 */
public class SlideLayout extends HorizontalScrollView {

    public interface onSlideChangeListener {
        void onMenuOpen(SlideLayout slideLayout);

        void onMenuClose(SlideLayout slideLayout);

        void onClick(SlideLayout slideLayout);
    }

    private onSlideChangeListener mListener;
    /**
     * The state last requested through setOpen, used to avoid repeating open or close callbacks.
     */
    private boolean mOpen;
    private float mDownX;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnSlideChangeListener(onSlideChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requires the only child to be a ViewGroup with at least one child. Its width is set
        // before super measures so the scroll range equals the menu width.
        View content = ((ViewGroup) getChildAt(0)).getChildAt(0);
        content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // A release within the touch slop of the press point counts as a tap on the row, not a
            // slide.
            if (Math.abs(ev.getX() - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                if (mListener != null) {
                    mListener.onClick(this);
                }
            } else {
                // Let go past half the menu: it opens, else it closes.
                setOpen(getScrollX() * 2 > getMenuWidth());
            }
        }
        return handled;
    }

    public void closeMenu() {
        setOpen(false);
    }

    private int getMenuWidth() {
        // The child's width minus this view's width: 520 - 360 gives a 160px menu.
        return getChildAt(0).getWidth() - getWidth();
    }

    private void setOpen(boolean open) {
        smoothScrollTo(open ? getMenuWidth() : 0, 0);
        // A repeated request, such as closeMenu on a closed row, scrolls but reports nothing.
        if (open != mOpen && mListener != null) {
            if (open) {
                mListener.onMenuOpen(this);
            } else {
                mListener.onMenuClose(this);
            }
        }
        mOpen = open;
    }
}
