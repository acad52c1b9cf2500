/*
 * Lists the parts of a warehouse entry, one row per part showing its part number, serial number,
 * batch number and a filing status. Each holder inflates the row layout and finds its four text
 * views. On bind it copies the item's fields into them and picks one of two fixed status labels
 * and colors from the item's completed flag.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.WarehouseEntryPartListBean;

public final class WarehouseEntryPartListAdapter extends AppAdapter<WarehouseEntryPartListBean> {
    public WarehouseEntryPartListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        /**
         * Like the other fields here, this is found only after the super constructor has inflated
         * the row layout.
         */
        private final TextView partNoView = findViewById(R.id.tv_part_no);

        private final TextView snView = findViewById(R.id.tv_sn);

        private final TextView batchNoView = findViewById(R.id.tv_batch_no);

        private final TextView statusView = findViewById(R.id.tv_status);

        private ViewHolder() {
            super(R.layout.item_warehouse_entry_part_list);
        }

        @Override
        public void onBindView(int position) {
            WarehouseEntryPartListBean item = getItem(position);
            partNoView.setText(item.getPartNo());
            snView.setText(item.getSn());
            batchNoView.setText(item.getBatchNo());
            // Both branches set the text and the color, so a recycled row that showed one state
            // never keeps the other state's label or color.
            if (item.isCompleted()) {
                statusView.setText("已填报");
                statusView.setTextColor(0xFF006C45);
            } else {
                statusView.setText("待填报");
                statusView.setTextColor(0xFF0052D9);
            }

        }
    }
}
