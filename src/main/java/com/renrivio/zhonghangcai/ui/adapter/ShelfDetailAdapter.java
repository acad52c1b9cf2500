/*
 * Lists shelf detail items, one row per item, with its rack and its shelf in two text views. The
 * adapter only creates view holders; each holder inflates its row layout and sets both views again
 * from the item at its position on every bind.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.ShelfDetailBean;

public final class ShelfDetailAdapter extends AppAdapter<ShelfDetailBean> {
    public ShelfDetailAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        /**
         * Field initializers run after the super constructor call, so this lookup searches the row
         * layout that constructor has just inflated.
         */
        private final TextView rackView = findViewById(R.id.tv_rack_name);

        private final TextView shelfView = findViewById(R.id.tv_shelf_name);


        private ViewHolder() {
            super(R.layout.item_shelf_detail);
        }

        @Override
        public void onBindView(int position) {
            ShelfDetailBean item = getItem(position);
            // Both views are set on every bind, so a recycled row never keeps text from the item
            // it showed before.
            rackView.setText(item.getRack());
            shelfView.setText(item.getShelf());

        }
    }
}
