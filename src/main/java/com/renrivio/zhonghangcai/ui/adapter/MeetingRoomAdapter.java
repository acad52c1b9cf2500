/*
 * Binds a list of meeting rooms to list rows, each showing the room name and its status text.
 * getView reuses recycled rows through a tag-held ViewHolder. It colours both texts with a fixed
 * accent when the status is exactly 使用中, and restores the layout's original colours otherwise, so
 * a recycled row never keeps the accent.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseListViewAdapter;
import com.renrivio.zhonghangcai.netbean.MeetingRoomBean;

public final class MeetingRoomAdapter extends BaseListViewAdapter<MeetingRoomBean> {


    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 声明一个 ViewHolder
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_room_list, parent, false);
            viewHolder.item_text_meeting_room_name = convertView.findViewById(R.id.item_text_meeting_room_name);
            viewHolder.item_text_meeting_room_status = convertView.findViewById(R.id.item_text_meeting_room_status);
            // Captured once at inflation, before any status colour is applied; the name view's
            // colours are later used for both texts.
            viewHolder.textColors = viewHolder.item_text_meeting_room_name.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            // 有直接获得 ViewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeetingRoomBean room = mList.get(position);
        if (null != room) {

            viewHolder.item_text_meeting_room_name.setText(room.getC_room_name());
            viewHolder.item_text_meeting_room_status.setText(room.getStatus());
            if ("使用中".equals(room.getStatus())) {
                // An opaque ARGB colour applied to both the name and the status of a room in use.
                viewHolder.item_text_meeting_room_name.setTextColor(0xff409eff);
                viewHolder.item_text_meeting_room_status.setTextColor(0xff409eff);
            } else {
                // Needed because a recycled row may still carry the in-use colour from the room it
                // showed before.
                viewHolder.item_text_meeting_room_name.setTextColor(viewHolder.textColors);
                viewHolder.item_text_meeting_room_status.setTextColor(viewHolder.textColors);
            }
        }
        return convertView;
    }


    private static class ViewHolder {
        TextView item_text_meeting_room_name;
        TextView item_text_meeting_room_status;
        // The layout's own colours, for a row recycled from a room in use.
        ColorStateList textColors;

    }

}
