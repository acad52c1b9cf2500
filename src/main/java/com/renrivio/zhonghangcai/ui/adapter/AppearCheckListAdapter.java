/*
 * Shows appearance-check records, one AppearCheckListBean per row, with its source number,
 * waybill, warehouse and company. onCreateViewHolder ignores the view type, so every row uses the
 * same holder. The holder looks up its four TextViews once in its constructor, and onBindView
 * copies the bean's getters into them for the given position.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.AppearCheckListBean;

/**
 *    desc   : 外观检查列表
 */
public final class AppearCheckListAdapter extends AppAdapter<AppearCheckListBean> {

    public AppearCheckListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppearCheckListAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView sourceNoView;
        private final TextView waybillView;
        private final TextView locationView;
        private final TextView companyView;

        private ViewHolder() {
            super(R.layout.item_appear_check_list);
            sourceNoView = findViewById(R.id.tv_source_no);
            waybillView = findViewById(R.id.tv_waybill);
            locationView = findViewById(R.id.tv_location);
            companyView = findViewById(R.id.tv_company);
        }

        @Override
        public void onBindView(int position) {
            AppearCheckListBean item = getItem(position);

            sourceNoView.setText(item.getSourceNo());
            waybillView.setText(item.getWaybill());
            // getWarehouse feeds the view with id tv_location, so the layout's location field
            // shows the warehouse.
            locationView.setText(item.getWarehouse());
            companyView.setText(item.getCompany());
        }
    }
}
