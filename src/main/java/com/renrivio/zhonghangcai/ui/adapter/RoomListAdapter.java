/*
 * Shows rooms in a list, one text row per room that joins its name and its status, with a
 * highlight color for one status value. The adapter only creates view holders. Each holder
 * inflates the row layout, finds its text view and reads that view's default colors once. At bind
 * time it reads the item at its position and sets both the text and the color.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.RoomListBean;

public final class RoomListAdapter extends AppAdapter<RoomListBean> {
    public RoomListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomListAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView mRoomNameView;
        /**
         * Holds the colors the layout gave the text view, read once at creation, so a recycled row
         * can get them back after it has been highlighted.
         */
        private final ColorStateList mRoomNameColors;

        public ViewHolder() {
            super(R.layout.item_room_list);
            mRoomNameView = findViewById(R.id.tv_room_name);
            mRoomNameColors = mRoomNameView.getTextColors();
        }

        @Override
        public void onBindView(int position) {
            RoomListBean roomListBean = getItem(position);
            // A room named A101 with status X shows as "A101 - X"; a null name or status is joined
            // as the text "null".
            String roomName = roomListBean.getRoomName() + " - " + roomListBean.getStatus();
            mRoomNameView.setText(roomName);
            // Only this exact status string switches the text to the highlight color; any other
            // status gets the layout's colors back, as the row may be recycled.
            if ("使用中".equals(roomListBean.getStatus())) {
                mRoomNameView.setTextColor(0xFF007FFF);
            } else {
                mRoomNameView.setTextColor(mRoomNameColors);
            }
        }
    }
}
