/*
 * Lists equipment from PartListBean items, showing number, location and contact on every row. For
 * internal users only, each row also gets a category tag, serial number and quantity. Whether the
 * user is internal is read once from UserManager when the adapter is created and applies to every
 * row it binds.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.netbean.PartListBean;

/**
 *    desc   : 器材列表
 */
public final class PartListAdapter extends AppAdapter<PartListBean> {

    /**
     * Captured at construction, so a change of user afterwards takes effect only in a newly
     * created adapter.
     */
    private final boolean internalUser = UserManager.getInstance().isInternalUser();

    public PartListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PartListAdapter.ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView partNoView;
        private final TextView partSnView;
        private final TextView quantityView;
        private final TextView locationView;
        private final TextView contactView;


        private ViewHolder() {
            super(R.layout.item_part_list);
            partNoView = findViewById(R.id.tv_part_no);
            partSnView = findViewById(R.id.tv_part_sn);
            quantityView = findViewById(R.id.tv_quantity);
            locationView = findViewById(R.id.tv_location);
            contactView = findViewById(R.id.tv_contact);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindView(int position) {
            PartListBean item = getItem(position);

            String no = item.getNo();
            if (internalUser) {
                // 按器材类型追加类别标注
                int type = item.getType();
                // Types 1 and 2 give the fixed-asset tag, 3 and 5 external equipment, 4 leased-in
                // equipment, and any other value, including 0, the inventory tag; type 4 with
                // number A100 shows as "A100 [租入器材]".
                if (type == 1 || type == 2)
                    no = no + " [固定资产]";
                else if (type == 3 || type == 5)
                    no = no + " [外部器材]";
                else if (type == 4)
                    no = no + " [租入器材]";
                else
                    no = no + " [存货器材]";
                // For non-internal users the serial and quantity views are never set by this
                // adapter, so they keep the layout's initial content.
                partSnView.setText(item.getSn());
                quantityView.setText(item.getQuantity());
            }
            partNoView.setText(no);
            locationView.setText(item.getLocation());
            contactView.setText(item.getContact());
        }
    }
}
