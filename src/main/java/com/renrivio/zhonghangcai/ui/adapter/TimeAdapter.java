/*
 * Binds TimeRangeBean time slots to checkbox rows built from item_time_range. Each row shows the
 * slot's start and end times. Its check status depends on whether the slot is occupied and, if it
 * is not, on whether it is checked.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.antui.tablelist.AUCheckBoxListItem;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.TimeRangeBean;

public final class TimeAdapter extends AppAdapter<TimeRangeBean> {

    public TimeAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final AUCheckBoxListItem mCheckBoxListItem;

        private ViewHolder() {
            super(R.layout.item_time_range);
            mCheckBoxListItem = (AUCheckBoxListItem) findViewById(R.id.item_checkbox_choose_time);
        }

        @Override
        public void onBindView(int position) {
            TimeRangeBean item = TimeAdapter.this.getItem(position);
            if (item.isOccupied()) {
                // Occupied slots also show their flag detail, for example start 09:00 and end
                // 10:00 give "09:00 - 10:00  (detail)".
                mCheckBoxListItem.setLeftText(item.getTime_start() + " - " + item.getTime_end() + "  (" + item.getTime_flag_detail() + ")");
                // occupied slots are shown as disabled
                mCheckBoxListItem.setCheckstatus(3);
            } else {
                mCheckBoxListItem.setLeftText(item.getTime_start() + " - " + item.getTime_end());
                // Free slots take one status when checked and another when not, so the bean's
                // checked flag decides how the row looks.
                if (item.isChecked()) {
                    mCheckBoxListItem.setCheckstatus(1);
                } else {
                    mCheckBoxListItem.setCheckstatus(2);
                }
            }
            // This is set on every bind, so the icon itself does not handle taps whatever state
            // the row is in.
            mCheckBoxListItem.getLeftCheckIcon().setClickable(false);
        }
    }
}
