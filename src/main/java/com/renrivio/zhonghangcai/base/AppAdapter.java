/*
 * Keeps the item list for a RecyclerView adapter and sends the matching change notice after each
 * edit. A whole-list replace or append uses notifyDataSetChanged, and single-item edits use the
 * item-level notices so only that position is redrawn. Subclasses supply the ViewHolders and read
 * items back through getItem.
 */
package com.renrivio.zhonghangcai.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 带数据列表的 RecyclerView 适配器
 */
public abstract class AppAdapter<T> extends BaseAdapter<BaseAdapter<?>.ViewHolder> {

    /** 列表数据，setData 之前为 null */
    private List<T> mDataSet;

    public AppAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // The RecyclerView count is the same as getCount(), which is 0 before any data.
        return getCount();
    }

    /**
     * 数据条数
     */
    public int getCount() {
        return mDataSet == null ? 0 : mDataSet.size();
    }

    public void setData(List<T> data) {
        // Stores the caller's list itself rather than a copy, so later addData and addItem calls
        // change that list too.
        mDataSet = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataSet;
    }

    public void addData(List<T> data) {
        // Creates a list on first use, so appending works before setData.
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.addAll(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Needs data to have been set or added first, and the position must be in range.
        return mDataSet.get(position);
    }

    public void setItem(int position, T item) {
        mDataSet.set(position, item);
        notifyItemChanged(position);
    }

    public void addItem(T item) {
        if (mDataSet == null) {
            mDataSet = new ArrayList<>();
        }
        mDataSet.add(item);
        // The new item sits at the last index: with 3 items before, it lands at index 3.
        notifyItemInserted(mDataSet.size() - 1);
    }

    public void removeItem(int position) {
        mDataSet.remove(position);
        // The removed position is sent as an item removal so the rows after it shift up.
        notifyItemRemoved(position);
    }
}
