/*
 * Shows the contents of a rack, one RackDetailBean per row with part number, name, quantity,
 * stock-in date and location. One holder type serves all rows; its five TextViews are found once
 * in the constructor, and onBindView copies the bean's getters into them.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.RackDetailBean;

/**
 *    desc   : 货架详情
 */
public final class RackDetailAdapter extends AppAdapter<RackDetailBean> {

    public RackDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView noView;
        private final TextView nameView;
        private final TextView quantityView;
        private final TextView stockInDateView;
        private final TextView locationView;

        private ViewHolder() {
            super(R.layout.item_rack_detail);
            noView = findViewById(R.id.tv_part_no);
            nameView = findViewById(R.id.tv_part_name);
            quantityView = findViewById(R.id.tv_quantity);
            stockInDateView = findViewById(R.id.tv_stock_in_date);
            locationView = findViewById(R.id.tv_location);
        }

        @Override
        public void onBindView(int position) {
            // Each of the five views is rewritten on every bind, so a recycled row carries no text
            // from the rack entry it showed before.
            RackDetailBean item = getItem(position);

            noView.setText(item.getNo());
            nameView.setText(item.getName());
            quantityView.setText(item.getQuantity());
            stockInDateView.setText(item.getStockInDate());
            locationView.setText(item.getLocation());
        }
    }
}
