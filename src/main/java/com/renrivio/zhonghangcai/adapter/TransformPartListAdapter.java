/*
 * Renders part rows to choose from, copying part number, turnover value, serial, list id and
 * available quantity from each TransformPartBean into five TextViews. The views are found once per
 * inflated row and cached in a ViewHolder on its tag. Each later bind only calls setText.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.netbean.TransformPartBean;

public class TransformPartListAdapter extends BaseListViewAdapter<TransformPartBean> {
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_transform_parts, parent, false);
            holder.item_text_transform_part_no = view.findViewById(R.id.item_text_transform_part_no);
            holder.item_text_transform_part_turnover = view.findViewById(R.id.item_text_transform_part_turnover);
            holder.item_text_transform_part_sn = view.findViewById(R.id.item_text_transform_part_sn);
            holder.item_text_transform_list_id = view.findViewById(R.id.item_text_transform_list_id);
            holder.item_text_transform_quantity = view.findViewById(R.id.item_text_transform_quantity);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        TransformPartBean bean = mList.get(position);
        // A null bean leaves a recycled row showing the previous item's five texts.
        if (bean != null) {
            holder.item_text_transform_part_no.setText(bean.getC_part_no());
            // The turnover getter's value goes straight to setText, with no label mapping.
            holder.item_text_transform_part_turnover.setText(bean.getB_turnover());
            holder.item_text_transform_part_sn.setText(bean.getC_sn());
            holder.item_text_transform_list_id.setText(bean.getC_list_id());
            // The quantity column shows m_quantity_available, not a total quantity.
            holder.item_text_transform_quantity.setText(bean.getM_quantity_available());
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private static class ViewHolder {
        TextView item_text_transform_part_no;
        TextView item_text_transform_part_turnover;
        TextView item_text_transform_part_sn;
        TextView item_text_transform_list_id;
        TextView item_text_transform_quantity;
    }
}
