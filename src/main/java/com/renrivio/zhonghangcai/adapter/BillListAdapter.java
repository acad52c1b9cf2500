package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.netbean.BillInfoBean;

/**
 * Lists bills: the bill number, then its table name and input time.
 */
public class BillListAdapter extends BaseListViewAdapter<BillInfoBean> {
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        BillInfoBean bean = mList.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(bean.getC_bill_id());
        ((TextView) view.findViewById(android.R.id.text2)).setText(bean.getC_table_name() + "  " + bean.getDt_input_datetime());
        return view;
    }
}
