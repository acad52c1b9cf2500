/*
 * Renders order rows from OrderListBean items, marking each part number as a turnover part (周转件)
 * or a consumable (消耗件). The serial number, quantity and note are shown only when UserManager's
 * internalUser flag is set. Other users see masked placeholders instead. Views are cached in a
 * ViewHolder on the row's tag, and a recycled row is rebound in full on each call.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.UserManager;
import com.renrivio.zhonghangcai.netbean.OrderListBean;

public class OrderListAdapter extends BaseListViewAdapter<OrderListBean> {
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (null == convertView) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_querylist, parent, false);
            holder.code_et = view.findViewById(R.id.code_et);
            holder.sq_code = view.findViewById(R.id.sq_code);
            holder.sq_num = view.findViewById(R.id.sq_num);
            holder.sq_location = view.findViewById(R.id.sq_location);
            holder.message_et = view.findViewById(R.id.message_et);
            holder.sq_phone = view.findViewById(R.id.sq_phone);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        OrderListBean bean = mList.get(position);

        // Every text is set on each bind whenever the bean is non-null, so a recycled row carries
        // nothing over from its previous item.
        if (null != bean) {
            String turnOver;
            if (bean.isB_turnover()) {
                turnOver = "周转件";
            } else {
                turnOver = "消耗件";
            }
            // Part number "P1" with b_turnover true becomes "P1[周转件]", and with false "P1[消耗件]".
            holder.code_et.setText(bean.getC_part_no() + "[" + turnOver + "]");
            holder.sq_location.setText(bean.getC_location());
            holder.sq_phone.setText(bean.getC_contact());
            // The user check is fetched from the parent's context on every bind, so a change of
            // the internalUser flag shows on the next redraw of a row.
            UserManager userManager = UserManager.getInstance(parent.getContext());
            // Non-internal users get the fixed text "有" instead of the number, and "****" in place
            // of the serial and the note. Location and contact stay visible to everyone.
            if (!userManager.internalUser) {
                holder.sq_num.setText("有");
                holder.sq_code.setText("****");
                holder.message_et.setText("****");
            } else {
                holder.sq_code.setText(bean.getC_sn());
                // The quantity goes through String.valueOf, so a number is passed as text and not
                // taken as a resource id by setText.
                holder.sq_num.setText(String.valueOf(bean.getM_quantity()));
                holder.message_et.setText(bean.getC_note());
            }
        }

        return view;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        TextView code_et;
        TextView sq_code;
        TextView sq_num;
        TextView sq_location;
        TextView message_et;
        TextView sq_phone;
    }
}
