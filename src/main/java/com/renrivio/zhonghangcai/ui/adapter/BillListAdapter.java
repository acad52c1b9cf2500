/*
 * Shows BillListBean records in a RecyclerView. Each row is built by the inner holder from
 * bill_list_item and filled with the bill id, audit time, business model and flow state of the
 * bean at its position.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.BillListBean;

/**
 * 提单列表
 */
public final class BillListAdapter extends AppAdapter<BillListBean> {

    public BillListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroups, int itemType) {
        // Every row uses the same layout, so the view type is ignored and a new holder is returned
        // each time.
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {

        private final TextView mBillId;
        private final TextView mAuditTime;
        private final TextView mBusinessModel;
        private final TextView mFlowState;

        private ViewHolder() {
            super(R.layout.bill_list_item);
            mBillId = findViewById(R.id.tv_bill_id);
            mAuditTime = findViewById(R.id.tv_audit_time);
            mBusinessModel = findViewById(R.id.tv_business_model);
            mFlowState = findViewById(R.id.tv_flow_state);
        }

        @Override
        public void onBindView(int position) {
            // Each bean value goes straight into its TextView, with no formatting or fallback for
            // missing values.
            final BillListBean item = getItem(position);
            mBillId.setText(item.getBillId());
            mAuditTime.setText(item.getAuditDateTime());
            mBusinessModel.setText(item.getBusinessModel());
            mFlowState.setText(item.getFlowState());
        }
    }
}
