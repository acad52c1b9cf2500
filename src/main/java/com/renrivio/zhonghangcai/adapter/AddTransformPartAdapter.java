package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.netbean.TransformPartBean;

/**
 * Lists the parts added to a transfer receipt: part number, then serial number and quantity.
 */
public class AddTransformPartAdapter extends BaseListViewAdapter<TransformPartBean> {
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
        TransformPartBean bean = mList.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(bean.getC_part_no());
        ((TextView) view.findViewById(android.R.id.text2)).setText("序列号：" + bean.getC_sn() + "  数量：" + bean.getTransform_part_quantity());
        return view;
    }
}
