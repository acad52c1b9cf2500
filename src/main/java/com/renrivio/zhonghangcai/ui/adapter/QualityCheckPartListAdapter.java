/*
 * Lists parts for quality-check reporting, showing each QualityCheckPartListBean's part number,
 * box quantity and a status label. The holder finds its three views once. On each bind it fills
 * number and quantity, then chooses the status text and colour from isCompleted.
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
 *    desc   : 质量检查零件列表
 */
public final class QualityCheckPartListAdapter extends AppAdapter<QualityCheckPartListBean> {

    public QualityCheckPartListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView partNoView;
        private final TextView boxQuantityView;
        private final TextView statusView;

        private ViewHolder() {
            super(R.layout.item_quality_check_part_list);
            partNoView = findViewById(R.id.tv_part_no);
            boxQuantityView = findViewById(R.id.tv_box_quantity);
            statusView = findViewById(R.id.tv_status);
        }

        @Override
        public void onBindView(int position) {
            QualityCheckPartListBean item = getItem(position);

            partNoView.setText(item.getPartNo());
            boxQuantityView.setText(item.getBoxQuantity());

            // Completed items show 已填报 and the others 待填报, each in its own colour; both branches
            // set text and colour so a recycled row never keeps the previous item's status or
            // colour.
            if (item.isCompleted()) {
                statusView.setText("已填报");
                statusView.setTextColor(0xff006c45);
            } else {
                statusView.setText("待填报");
                statusView.setTextColor(0xff0052d9);
            }
        }
    }
}
