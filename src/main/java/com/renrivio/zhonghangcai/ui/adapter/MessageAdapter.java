/*
 * Feeds MessageBean items to a ListView. It inflates item_message only when no view is recycled,
 * and keeps the two text views in a holder stored as the view's tag so later calls reuse them
 * without repeated lookups.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseListViewAdapter;
import com.renrivio.zhonghangcai.netbean.MessageBean;

public final class MessageAdapter extends BaseListViewAdapter<MessageBean> {

    private static class ViewHolder {
        TextView tv_messageContent,tv_sendTime;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            viewHolder.tv_messageContent=convertView.findViewById(R.id.tv_messageContent);
            viewHolder.tv_sendTime=convertView.findViewById(R.id.tv_sendTime);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view carries the holder that was set when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageBean item = mList.get(position);
        if(item!=null){
            // The message text is prefixed with five spaces to indent its first line.
            viewHolder.tv_messageContent.setText("     "+item.getMsg());
            viewHolder.tv_sendTime.setText(item.getSendTime());
        }

        return convertView;
    }
}
