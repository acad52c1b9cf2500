/*
 * Holds the item list for ListView adapters and gives the row count from it; subclasses build the
 * rows.
 */
package com.renrivio.zhonghangcai.base;

import android.widget.BaseAdapter;

import java.util.List;

/**
 *    desc   : ListView 适配器基类
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public void setList(List<T> list) {
        mList = list;
        // Stores the list itself, then asks the ListView to redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return mList == null ? 0 : mList.size();
    }
}
