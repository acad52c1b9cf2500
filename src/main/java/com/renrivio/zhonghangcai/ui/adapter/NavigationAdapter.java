/*
 * Backs a bottom tab bar in which each tab shows a MenuItem's icon and title. The adapter
 * registers itself as its own click listener. A tap reaches onItemClick, which asks the
 * OnNavigationListener and, only if it returns true, stores the new position and rebinds every
 * row; onBindView then marks only the row at that position as selected. The grid gets one column
 * per item, counted when the layout manager is created.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;

/**
 *    desc   : 底部导航栏
 */
public final class NavigationAdapter extends AppAdapter<NavigationAdapter.MenuItem>
        implements BaseAdapter.OnItemClickListener {

    /** 当前选中的位置 */
    private int mSelectedPosition = 0;

    /**
     * With no listener set, taps never change the selection, and the first tab stays selected
     * because the stored position starts at 0.
     */
    private OnNavigationListener mListener;

    public NavigationAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every tab uses the same item layout.
        return new ViewHolder();
    }

    /**
     * One row with a column per item, so the items must be added before setAdapter.
     */
    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // With no items, getCount() is 0, and GridLayoutManager rejects that as a span count.
        return new GridLayoutManager(context, getCount(), RecyclerView.VERTICAL, false);
    }

    /**
     * There is no range check: with four tabs, setSelectedPosition(5) leaves no row selected. The
     * full rebind is needed so the old tab is redrawn deselected as well as the new one selected,
     * and the listener is not consulted here.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        mListener = listener;
    }

    /**
     * {@link BaseAdapter.OnItemClickListener}
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // The selection moves only when the listener accepts the tab.
        if (mListener != null && mListener.onNavigationItemSelected(position)) {
            setSelectedPosition(position);
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView mIconView;
        private final TextView mTitleView;

        private ViewHolder() {
            super(R.layout.item_navigation);
            mIconView = findViewById(R.id.iv_navigation_icon);
            mTitleView = findViewById(R.id.tv_navigation_title);
        }

        @Override
        public void onBindView(int position) {
            MenuItem item = getItem(position);
            mIconView.setImageDrawable(item.getDrawable());
            mTitleView.setText(item.getText());
            // Selecting the row also selects its children, which switches the nav_*_selector icon.
            itemView.setSelected(position == mSelectedPosition);
        }
    }

    /**
     * 菜单项
     */
    public static class MenuItem {

        private final String mText;
        private final Drawable mDrawable;

        /**
         * Text and drawable are fixed at construction, and the same Drawable instance is handed to
         * the ImageView on every bind.
         */
        public MenuItem(String text, Drawable drawable) {
            mText = text;
            mDrawable = drawable;
        }

        public String getText() {
            return mText;
        }

        public Drawable getDrawable() {
            return mDrawable;
        }
    }

    public interface OnNavigationListener {

        /**
         * 条目被选中，返回 true 时切换选中位置
         */
        boolean onNavigationItemSelected(int position);
    }
}
