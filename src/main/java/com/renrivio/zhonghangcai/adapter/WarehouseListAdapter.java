/*
 * Shows one location name per row for a list of WarehouseBean items. The single TextView is cached
 * in a ViewHolder on a recycled row's tag.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.netbean.WarehouseBean;

public class WarehouseListAdapter extends BaseListViewAdapter<WarehouseBean> {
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
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_warehouse, parent, false);
            holder.warehouse_item = view.findViewById(R.id.warehouse_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        WarehouseBean bean = mList.get(position);

        // A null bean leaves the recycled row's previous location name in place.
        if (null != bean) {
            holder.warehouse_item.setText(bean.getC_location_name());
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private static class ViewHolder {
        TextView warehouse_item;
    }
}
