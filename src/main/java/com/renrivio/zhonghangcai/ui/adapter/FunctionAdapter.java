/*
 * Shows the function entries as a grid of icon-and-title tiles built from FunctionItem objects.
 * One holder type serves every tile, looking up the icon and title views once and filling them on
 * bind from the item's drawable resource and text.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.ui.model.FunctionItem;

/**
 *    desc   : Function
 */
public final class FunctionAdapter extends AppAdapter<FunctionItem> {

    public FunctionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // Three columns laid out vertically, so 7 items fill rows of 3, 3 and 1; the final false
        // keeps items in normal rather than reversed order.
        return new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
    }

    private final class ViewHolder extends AppAdapter.ViewHolder {

        private final ImageView iconView;
        private final TextView titleView;

        public ViewHolder() {
            super(R.layout.item_function);
            iconView = findViewById(R.id.iv_function_icon);
            titleView = findViewById(R.id.tv_function_title);
        }

        @Override
        public void onBindView(int position) {
            FunctionItem item = getItem(position);
            // getDrawable must return a drawable resource id, since it is passed to
            // setImageResource.
            iconView.setImageResource(item.getDrawable());
            titleView.setText(item.getText());
        }
    }
}
