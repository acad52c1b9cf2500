/*
 * Builds the list rows for a user's meeting-room bookings from the inherited mList of
 * MyMeetingRoomBean items. Each row shows the room name, the using department and a compact time
 * span cut from the start and end timestamps. getView inflates a row only when no recycled view is
 * offered. It keeps the row's three TextViews in a ViewHolder on the view's tag, so a recycled row
 * skips the findViewById lookups.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.netbean.MyMeetingRoomBean;

public class MyMeetingRoomAdapter extends BaseListViewAdapter<MyMeetingRoomBean> {
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_my_meeting_room, parent, false);
            holder.item_text_my_meeting_room_name = view.findViewById(R.id.item_text_my_meeting_room_name);
            holder.item_text_my_meeting_room_use_department = view.findViewById(R.id.item_text_my_meeting_room_use_department);
            holder.item_text_my_meeting_room_time = view.findViewById(R.id.item_text_my_meeting_room_time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        MyMeetingRoomBean bean = mList.get(position);
        // A null bean leaves the recycled row showing whatever texts it held before.
        if (null != bean) {
            holder.item_text_my_meeting_room_name.setText(bean.getC_room_name());
            holder.item_text_my_meeting_room_use_department.setText(bean.getC_use_department());
            // Both timestamps must have at least 16 characters, in the form yyyy-MM-ddTHH:mm:ss.
            // The start gets its 'T' replaced, and substring(5,16) keeps "MM-dd HH:mm". From the
            // end only substring(11,16), "HH:mm", is kept, giving "MM-dd HH:mm~HH:mm". A shorter
            // string throws StringIndexOutOfBoundsException, and a null one throws
            // NullPointerException.
            String timeSpan = bean.getDt_use_time_start().replace('T',' ')
                    .substring(5,16) + "~" + bean.getDt_use_time_end()
                    .substring(11,16);
            holder.item_text_my_meeting_room_time.setText(timeSpan);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private static class ViewHolder {
        TextView item_text_my_meeting_room_name;
        TextView item_text_my_meeting_room_use_department;
        TextView item_text_my_meeting_room_time;
    }
}
