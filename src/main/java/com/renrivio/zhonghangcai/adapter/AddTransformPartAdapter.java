/*
 * Fills each row of a two-line list from the TransformPartBean at that position and hands both
 * texts to the twoLineRow helper of the adapter base.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.renrivio.zhonghangcai.netbean.TransformPartBean;

/**
 * Lists the parts added to a transfer receipt: part number, then serial number and quantity.
 */
public class AddTransformPartAdapter extends BaseListViewAdapter<TransformPartBean> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransformPartBean bean = mList.get(position);
        // Plain string concatenation builds the second line, so a null serial number or quantity
        // shows up as the text "null".
        return twoLineRow(convertView, parent, bean.getC_part_no(), "序列号：" + bean.getC_sn() + "  数量：" + bean.getTransform_part_quantity());
    }
}
