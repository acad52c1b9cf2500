/*
 * Shows each BillInfoBean as a two-line row, with the bill id on top and the table name and input
 * time below.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.renrivio.zhonghangcai.netbean.BillInfoBean;

/**
 * Lists bills: the bill number, then its table name and input time.
 */
public class BillListAdapter extends BaseListViewAdapter<BillInfoBean> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillInfoBean bean = mList.get(position);
        // Two spaces separate table name and time; null values print as "null".
        return twoLineRow(convertView, parent, bean.getC_bill_id(), bean.getC_table_name() + "  " + bean.getDt_input_datetime());
    }
}
