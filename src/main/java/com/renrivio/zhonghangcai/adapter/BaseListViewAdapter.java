/*
 * Gives ListView adapters item lookup, a way to empty the list, and a shared two-line row builder.
 * Subclasses then only pick a bean from mList and pass its texts to twoLineRow in getView.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ListView 适配器基类：base.BaseListViewAdapter 加上 getItem、getItemId、clearList 和两行的行
 */
public abstract class BaseListViewAdapter<T> extends com.renrivio.zhonghangcai.base.BaseListViewAdapter<T> {

    @Override
    public Object getItem(int position) {
        // Reads mList directly, so the position must be below getCount() and a list must have been
        // set.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /** 清空显示的行；setList 传入的列表本身不动 */
    public void clearList() {
        // Once mList is null, getCount() in the base class returns 0, so the adapter reports no
        // rows until setList supplies a list again.
        mList = null;
    }

    /** 两行文字的行（android.R.layout.simple_list_item_2） */
    protected static View twoLineRow(View convertView, ViewGroup parent, CharSequence first, CharSequence second) {
        // Reuses the recycled row when the ListView offers one. Otherwise it inflates the platform
        // layout with attachToRoot false, because the ListView adds the row itself.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(first);
        ((TextView) view.findViewById(android.R.id.text2)).setText(second);
        return view;
    }
}
