/*
 * Lists the user's meeting room reservations from MyMeetingRoomBean items, showing room name,
 * date-time and department on each row. All rows share one holder type, whose three TextViews are
 * found once in the constructor and refreshed from the bean in onBindView.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.MyMeetingRoomBean;

/**
 *    desc   : 我的预约
 */
public final class MyReservationAdapter extends AppAdapter<MyMeetingRoomBean> {

    public MyReservationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView mTextViewName;
        private final TextView mTextViewTime;
        private final TextView mTextViewDepartment;

        private ViewHolder() {
            super(R.layout.item_my_reservation);
            mTextViewName       = findViewById(R.id.tv_item_room_name);
            mTextViewTime       = findViewById(R.id.tv_item_room_time);
            mTextViewDepartment = findViewById(R.id.tv_item_department);
        }

        @Override
        public void onBindView(int position) {
            // All three views are overwritten on every bind, so a recycled row shows nothing left
            // over from the reservation it displayed before.
            MyMeetingRoomBean item = getItem(position);
            mTextViewName.setText(item.getRoomName());
            mTextViewTime.setText(item.getDatetime());
            mTextViewDepartment.setText(item.getDepartment());
        }
    }
}
