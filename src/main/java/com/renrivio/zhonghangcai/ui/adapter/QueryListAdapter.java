/*
 * Lists part query results, marking each part number as turnover or consumable and showing
 * location and contact to every user. Serial number, quantity and note are filled only when the
 * current user is internal. That check is read once when the adapter is built, so a later change
 * of user does not affect an existing adapter.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.netbean.PartListBean;

public final class QueryListAdapter extends AppAdapter<PartListBean> {
    private final boolean internalUser;

    public QueryListAdapter(Context context) {
        super(context);
        // Read here rather than on each bind, so every row of this adapter follows the same rule.
        internalUser = UserManager.getInstance().isInternalUser();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {
        private final TextView tv_part_no;
        private final TextView tv_part_sn;
        private final TextView tv_part_quantity;
        private final TextView tv_location;
        private final TextView tv_contact;
        private final TextView tv_note;

        private ViewHolder() {
            super(R.layout.query_list_item);
            tv_part_no = (TextView) findViewById(R.id.tv_part_no);
            tv_part_sn = (TextView) findViewById(R.id.tv_part_sn);
            tv_part_quantity = (TextView) findViewById(R.id.tv_part_quantity);
            tv_location = (TextView) findViewById(R.id.tv_location);
            tv_contact = (TextView) findViewById(R.id.tv_contact);
            tv_note = (TextView) findViewById(R.id.tv_note);
        }

        @Override
        public void onBindView(int position) {
            PartListBean item = getItem(position);
            // The bracketed suffix after the part number is chosen by isTurnover: 周转件 when true,
            // 消耗件 otherwise.
            if (item.isTurnover()) {
                tv_part_no.setText(item.getPartNo() + "[周转件]");
            } else {
                tv_part_no.setText(item.getPartNo() + "[消耗件]");
            }
            tv_location.setText(item.getLocation());
            tv_contact.setText(item.getContact());
            // For other users these three views are never set, so they keep the layout's own text.
            if (internalUser) {
                // 内部人员可以看到内容
                tv_part_sn.setText(item.getSn());
                tv_part_quantity.setText(item.getQuantity());
                tv_note.setText(item.getNote());
            }
        }
    }
}
