/*
 * Lists parts for the appearance check, one QualityCheckPartListBean per row, showing its part
 * number and box quantity. Every row uses one holder type. Its two TextViews are found once in the
 * constructor and filled from the bean in onBindView.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.QualityCheckPartListBean;

/**
 *    desc   : 外观检查零件列表
 */
public final class AppearCheckPartListAdapter extends AppAdapter<QualityCheckPartListBean> {

    public AppearCheckPartListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppearCheckPartListAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView partNoView;
        private final TextView quantityView;

        private ViewHolder() {
            super(R.layout.item_appear_check_part_list);
            partNoView = findViewById(R.id.tv_part_no);
            quantityView = findViewById(R.id.tv_quantity);
        }

        @Override
        public void onBindView(int position) {
            // Only part number and box quantity are shown here; the bean's isCompleted state,
            // which the quality-check part list displays, is not used.
            QualityCheckPartListBean item = getItem(position);

            partNoView.setText(item.getPartNo());
            quantityView.setText(item.getBoxQuantity());
        }
    }
}
