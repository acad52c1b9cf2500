/*
 * Lists time slots to pick, each row an antui AUCheckBoxListItem. A slot whose time_flag is "0"
 * shows its flag detail and check status 3. Other slots show status 1 or 2 as isChecked is true or
 * false. Taps on the whole item go to the adapter's onClick and then to the Callback's
 * clickCheckBtn. The row position is stored under the R.id.tag_checkBox key, so the callback can
 * look up the slot.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.mobile.antui.tablelist.AUCheckBoxListItem;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.netbean.TimeRangeBean;

public class TimeRangeAdapter extends BaseListViewAdapter<TimeRangeBean> implements View.OnClickListener {
    private Callback mCallback;

    public TimeRangeAdapter(Callback mCallback) {
        this.mCallback = mCallback;
    }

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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_range_old, parent, false);
            holder.item_checkbox_choose_time = view.findViewById(R.id.item_checkbox_choose_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        TimeRangeBean bean = mList.get(position);
        // A null bean or a null flag skips the whole bind, so the recycled item keeps its old
        // text, status and position tag.
        if (bean != null && bean.getTime_flag() != null) {
            if (bean.getTime_flag().equals("0")) {
                // Start "09:00", end "10:00" and detail "X" give "09:00 ~ 10:00  (X)". Selectable
                // slots omit the bracketed detail.
                holder.item_checkbox_choose_time.setLeftText(bean.getTime_start() + " ~ " + bean.getTime_end()
                        + "  " + "(" + bean.getTime_flag_detail() + ")");
                holder.item_checkbox_choose_time.setCheckstatus(3);
            } else {
                holder.item_checkbox_choose_time.setLeftText(bean.getTime_start() + " ~ " + bean.getTime_end());
                if (bean.isChecked()) {
                    holder.item_checkbox_choose_time.setCheckstatus(1);
                } else {
                    holder.item_checkbox_choose_time.setCheckstatus(2);
                }
            }
            // A non-clickable icon does not consume taps, so a tap on the icon reaches the item's
            // own click listener, and the tag and callback handle it too.
            holder.item_checkbox_choose_time.getLeftCheckIcon().setClickable(false);
            holder.item_checkbox_choose_time.setOnClickListener(this);
            // The position is rewritten on every bind, so a recycled item reports its current row.
            holder.item_checkbox_choose_time.setTag(R.id.tag_checkBox, position);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        mCallback.clickCheckBtn(v);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        AUCheckBoxListItem item_checkbox_choose_time;
    }

    public interface Callback {
        void clickCheckBtn(View view);
    }
}
