/*
 * ListView with a swipe menu on each row. setSlideMenu takes the adapter already set and replaces
 * it with a wrapper that delegates count, items, ids and observers to it. The wrapper places each
 * row's content inside a new SlideMenuLayout with the given menu items and wires every menu view
 * to the Listener. onTouchEvent picks the row under the finger on press and remembers the press
 * point and that row's scroll. Later events that move farther than the touch slop scroll only that
 * row: they follow the finger while moving and snap fully open or closed on any other action.
 * Shorter moves fall through to normal ListView handling. setAdapter must have been called before
 * setSlideMenu, and a later setAdapter drops the menu wrapper.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

/**
 * 侧滑菜单列表：每行放进 SlideMenuLayout，向左滑动露出菜单，点菜单项回调 Listener
 */
public class SlideListView extends ListView {

    public interface Listener {
        void onMenuClick(int position, View slideMenuView, int index);
    }

    /**
     * The row chosen on ACTION_DOWN. It is null when the press missed a SlideMenuLayout, and then
     * swipes are ignored.
     */
    private SlideMenuLayout mTouchedRow;
    private float mDownX;
    /**
     * The row's scroll at press time, so dragging an open row continues from its open position.
     */
    private int mDownScrollX;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Wraps the rows of the adapter already set; the menu shows the first three items.
     */
    public void setSlideMenu(List<SlideMenuItem> items, Listener listener) {
        ListAdapter rows = getAdapter();
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.getCount();
            }

            @Override
            public Object getItem(int position) {
                return rows.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return rows.getItemId(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                // Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes this
                // list.
                rows.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                rows.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused: each call builds a new row and asks the wrapped
                // adapter for a new content view by passing null.
                SlideMenuLayout row = new SlideMenuLayout(parent.getContext());
                View content = rows.getView(position, null, row);
                row.addView(content, new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                row.setContentView(content);
                row.setSlideMenuItems(items);
                List<TextView> menuViews = row.getSlideMenuViews();
                for (int i = 0; i < menuViews.size(); i++) {
                    // Copied into a final local so that each click lambda keeps its own index.
                    int index = i;
                    menuViews.get(i).setOnClickListener(v -> {
                        // The row is scrolled back to closed before the listener runs.
                        row.scrollTo(0, 0);
                        // Reports the row position, the tapped menu view and its index among the
                        // menu views.
                        listener.onMenuClick(position, v, index);
                    });
                }
                return row;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // pointToPosition gives -1 when no row is hit. getChildAt then returns null for the
            // out-of-range index, as it also does for a gap.
            View row = getChildAt(pointToPosition((int) ev.getX(), (int) ev.getY()) - getFirstVisiblePosition());
            mTouchedRow = row instanceof SlideMenuLayout ? (SlideMenuLayout) row : null;
            mDownX = ev.getX();
            mDownScrollX = mTouchedRow == null ? 0 : mTouchedRow.getScrollX();
        } else if (mTouchedRow != null) {
            // The menu width is recomputed on every event as the sum of the menu views' laid-out
            // widths.
            int menuWidth = 0;
            for (TextView menuView : mTouchedRow.getSlideMenuViews()) {
                menuWidth += menuView.getWidth();
            }
            // The scroll target is clamped to 0 through menuWidth. With a 240px menu, press at 300
            // and move to 200 from closed: 0 + 100 = 100. Moving to 350 gives -50, clamped to 0.
            int x = Math.max(0, Math.min(menuWidth, mDownScrollX + (int) (mDownX - ev.getX())));
            if (Math.abs(mDownX - ev.getX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // A sideways drag moves the row; let go past half the menu and it stays open.
                mTouchedRow.scrollTo(ev.getActionMasked() == MotionEvent.ACTION_MOVE ? x : (x * 2 > menuWidth ? menuWidth : 0), 0);
                // The event is consumed so the list neither scrolls vertically nor treats the drag
                // as an item click.
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
