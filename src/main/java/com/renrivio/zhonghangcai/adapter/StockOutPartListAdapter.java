/*
 * Lists the parts of a stock-out, each row a SlideLayout with a sliding menu button and a correct
 * or error mark drawn from the bean's flag. Menu button taps reach the adapter's own onClick,
 * which passes the view on to the Callback given at construction. The row position travels in the
 * button's tag. The mSlideLayout field is shared by all rows: opening a menu records that layout,
 * closing it clears the field, and a click on any row closes the layout last recorded.
 */
package com.renrivio.zhonghangcai.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.netbean.StockOutPartBean;
import com.renrivio.zhonghangcai.view.SlideLayout;

public class StockOutPartListAdapter extends BaseListViewAdapter<StockOutPartBean> implements View.OnClickListener {

    private SlideLayout mSlideLayout;
    private Callback mCallback;

    /**
     * mCallback is used without a null check in onClick, so a callback must be supplied.
     */
    public StockOutPartListAdapter(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_part_by_shelf, parent, false);
            holder.item_text_part_no = view.findViewById(R.id.item_text_part_no);
            holder.item_text_sn = view.findViewById(R.id.item_text_sn);
            holder.item_text_m_quantity = view.findViewById(R.id.item_text_m_quantity);
            holder.item_text_m_quantity_available = view.findViewById(R.id.item_text_m_quantity_available);
            holder.img_mark = view.findViewById(R.id.img_mark);
            holder.slide_menu_part_btn = view.findViewById(R.id.slide_menu_part_btn);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        StockOutPartBean bean = mList.get(position);

        if (null != bean) {
            holder.item_text_part_no.setText(bean.getC_part_no());
            holder.item_text_sn.setText(bean.getC_sn());
            holder.item_text_m_quantity.setText(bean.getM_quantity());
            holder.item_text_m_quantity_available.setText(bean.getM_quantity_available());
            // "1" selects img_correct and any other value img_error. A null flag throws, since
            // equals is called on it.
            if (bean.getB_flag().equals("1")) {
                holder.img_mark.setImageResource(R.drawable.img_correct);
            } else {
                holder.img_mark.setImageResource(R.drawable.img_error);
            }

            // The tag is rewritten on every bind, so a recycled button always reports the position
            // it currently shows.
            holder.slide_menu_part_btn.setOnClickListener(StockOutPartListAdapter.this);
            holder.slide_menu_part_btn.setTag(position);

            // The row's root view must be a SlideLayout, or this cast throws. Each bind also
            // points mSlideLayout at the row being bound, until a menu open or close event
            // replaces it.
            mSlideLayout = (SlideLayout) view;
            // A new listener is set on every bind and replaces the one from the row's previous
            // use.
            mSlideLayout.setOnSlideChangeListener(new SlideLayout.onSlideChangeListener() {
                @Override
                public void onMenuOpen(SlideLayout slideLayout) {
                    // Only one layout is remembered. Opening a second menu replaces the first in
                    // the field without closing it.
                    mSlideLayout = slideLayout;
                }

                @Override
                public void onMenuClose(SlideLayout slideLayout) {
                    if (null != mSlideLayout) {
                        mSlideLayout = null;
                    }
                }

                @Override
                public void onClick(SlideLayout slideLayout) {
                    // A click closes the recorded menu, even when it belongs to a different row
                    // from the one clicked.
                    if (null != mSlideLayout) {
                        mSlideLayout.closeMenu();
                    }
                }

            });
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The view passed on is the menu button, whose Integer tag is the row position.
        mCallback.click(v);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        TextView item_text_part_no;
        TextView item_text_sn;
        TextView item_text_m_quantity;
        TextView item_text_m_quantity_available;
        ImageView img_mark;
        Button slide_menu_part_btn;
    }

    public interface Callback {
        void click(View view);
    }
}
