/*
 * Shows transfer receipts as rows with a text block and one action button. Every click on a row or
 * a button goes through this adapter's onClick to the single Callback. The Callback tells which
 * one was tapped, and at which position, by reading the R.id.tag_layout or R.id.tag_btn tag.
 */
package com.renrivio.zhonghangcai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.netbean.HistoryTransformReceiptBean;

/**
 * Lists transfer receipts. A tap on the row or on its button goes to the Callback with the
 * position under R.id.tag_layout (row) or R.id.tag_btn (button).
 */
public class HistoryTransformListAdapter extends BaseListViewAdapter<HistoryTransformReceiptBean> implements View.OnClickListener {

    private final Context mContext;
    private final Callback mCallback;

    public HistoryTransformListAdapter(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so everything below is set again on every bind.
        View view = convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(R.layout.item_history_transform_receipt, parent, false);
        HistoryTransformReceiptBean bean = mList.get(position);
        TextView text = view.findViewById(R.id.item_text_history_transform_receipt);
        // Three lines of text: bill id, then out-location → in-location, then input time.
        text.setText(bean.getC_Bill_Id() + "\n" + bean.getC_location_out() + " → " + bean.getC_location_in()
                + "\n" + bean.getDt_Input_Datetime());
        Button button = view.findViewById(R.id.slide_menu_history_transform_btn);
        // "O" receipts are submitted and can be taken back; "I" receipts can be deleted.
        button.setText("O".equals(bean.getC_Status()) ? "反提交" : "删除");
        // The position tag must be refreshed on each bind, because a recycled row still carries
        // the position of the item it showed before.
        button.setTag(R.id.tag_btn, position);
        button.setOnClickListener(this);
        view.setTag(R.id.tag_layout, position);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The same handler serves rows and buttons; only the tag key set on the clicked view tells
        // them apart.
        mCallback.clickSlideBtn(view);
    }

    public interface Callback {
        void clickSlideBtn(View view);
    }
}
