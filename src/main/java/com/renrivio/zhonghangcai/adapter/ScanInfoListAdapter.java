/*
 * Renders one scan result per row as up to eight label/value text pairs plus a hint line that can
 * be tapped. Pairs one to four always keep their space. Pairs five to eight collapse to zero
 * height for each text whose label or value is null. The hint line is blue for types "R" and "S",
 * and a zero flag of "true" turns it into a red unbind prompt. Since any bind may collapse views,
 * every bind first restores all seventeen TextViews before filling them.
 */
package com.renrivio.zhonghangcai.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.netbean.ScanInfoBean;

public class ScanInfoListAdapter extends BaseListViewAdapter<ScanInfoBean> {
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_scan_info, parent, false);
            holder.item1 = view.findViewById(R.id.item1);
            holder.text_item1 = view.findViewById(R.id.text_item1);
            holder.item2 = view.findViewById(R.id.item2);
            holder.text_item2 = view.findViewById(R.id.text_item2);
            holder.item3 = view.findViewById(R.id.item3);
            holder.text_item3 = view.findViewById(R.id.text_item3);
            holder.item4 = view.findViewById(R.id.item4);
            holder.text_item4 = view.findViewById(R.id.text_item4);
            holder.item5 = view.findViewById(R.id.item5);
            holder.text_item5 = view.findViewById(R.id.text_item5);
            holder.item6 = view.findViewById(R.id.item6);
            holder.text_item6 = view.findViewById(R.id.text_item6);
            holder.item7 = view.findViewById(R.id.item7);
            holder.text_item7 = view.findViewById(R.id.text_item7);
            holder.item8 = view.findViewById(R.id.item8);
            holder.text_item8 = view.findViewById(R.id.text_item8);
            holder.text_click = view.findViewById(R.id.text_clickable);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        ScanInfoBean bean = mList.get(position);

        if (null != bean) {
            // A recycled row starts as a new one: every text empty, shown and at its own height.
            for (TextView text : new TextView[]{holder.item1, holder.text_item1, holder.item2, holder.text_item2,
                    holder.item3, holder.text_item3, holder.item4, holder.text_item4, holder.item5, holder.text_item5,
                    holder.item6, holder.text_item6, holder.item7, holder.text_item7, holder.item8, holder.text_item8,
                    holder.text_click}) {
                text.setText(null);
                text.setVisibility(View.VISIBLE);
                // Later branches set heights to 0 on the same LayoutParams object. Without this
                // restore, a row once collapsed would stay collapsed when reused for a bean that
                // has those values.
                text.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Pairs 1 to 4 are never collapsed; a null label or value leaves the text empty.
            if (bean.getStr1() != null)
                holder.item1.setText(bean.getStr1() + ": ");
            if (bean.getVal1() != null)
                holder.text_item1.setText(bean.getVal1() + "   " + bean.getB_turnover());

            if (bean.getStr2() != null)
                holder.item2.setText(bean.getStr2() + ": ");
            if (bean.getVal2() != null)
                holder.text_item2.setText(bean.getVal2());

            if (bean.getStr3() != null)
                holder.item3.setText(bean.getStr3() + ": ");
            if (bean.getVal3() != null)
                holder.text_item3.setText(bean.getVal3());

            if (bean.getStr4() != null)
                holder.item4.setText(bean.getStr4() + ": ");
            if (bean.getVal4() != null)
                holder.text_item4.setText(bean.getVal4());

            // INVISIBLE alone would keep the text's space. Setting the height to 0 lets the row
            // shrink. The label and the value are checked separately, so a pair can show its value
            // with its label collapsed, or the other way round.
            if (bean.getStr5() != null)
                holder.item5.setText(bean.getStr5() + ": ");
            else {
                holder.item5.setVisibility(View.INVISIBLE);
                holder.item5.getLayoutParams().height = 0;
            }
            if (bean.getVal5() != null)
                holder.text_item5.setText(bean.getVal5());
            else {
                holder.text_item5.setVisibility(View.INVISIBLE);
                holder.text_item5.getLayoutParams().height = 0;
            }

            if (bean.getStr6() != null)
                holder.item6.setText(bean.getStr6() + ": ");
            else {
                holder.item6.setVisibility(View.INVISIBLE);
                holder.item6.getLayoutParams().height = 0;
            }
            if (bean.getVal6() != null)
                holder.text_item6.setText(bean.getVal6());
            else {
                holder.text_item6.setVisibility(View.INVISIBLE);
                holder.text_item6.getLayoutParams().height = 0;
            }

            if (bean.getStr7() != null)
                holder.item7.setText(bean.getStr7() + ": ");
            else {
                holder.item7.setVisibility(View.INVISIBLE);
                holder.item7.getLayoutParams().height = 0;
            }
            if (bean.getVal7() != null)
                holder.text_item7.setText(bean.getVal7());
            else {
                holder.text_item7.setVisibility(View.INVISIBLE);
                holder.text_item7.getLayoutParams().height = 0;
            }

            if (bean.getStr8() != null)
                holder.item8.setText(bean.getStr8() + ": ");
            else {
                holder.item8.setVisibility(View.INVISIBLE);
                holder.item8.getLayoutParams().height = 0;
            }
            if (bean.getVal8() != null)
                holder.text_item8.setText(bean.getVal8());
            else {
                holder.text_item8.setVisibility(View.INVISIBLE);
                holder.text_item8.getLayoutParams().height = 0;
            }

            // getC_type must be non-null, since equals is called on it directly. Any type other
            // than "R" or "S" hides the hint line and collapses it to height 0.
            if (bean.getC_type().equals("R") || bean.getC_type().equals("S")) {
                holder.text_click.setTextColor(Color.parseColor("#1e8acb"));
                holder.text_click.setText("点击查看详细信息");
            } else {
                holder.text_click.setVisibility(View.INVISIBLE);
                holder.text_click.getLayoutParams().height = 0;
            }

            // This runs after the type check and replaces its text and color only when the flag is
            // exactly "true". For a type other than R or S the text is still set, but the line
            // stays INVISIBLE at height 0.
            if (bean.getB_zero_flag() != null) {
                if (bean.getB_zero_flag().equals("true")) {
                    holder.text_click.setTextColor(Color.parseColor("#FF0033"));
                    holder.text_click.setText("器材为空，点击解绑");
                }
            }
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * itemN holds the label of pair N and text_itemN its value. text_click is the hint line.
     */
    private static class ViewHolder {
        TextView item1, text_item1;
        TextView item2, text_item2;
        TextView item3, text_item3;
        TextView item4, text_item4;
        TextView item5, text_item5;
        TextView item6, text_item6;
        TextView item7, text_item7;
        TextView item8, text_item8;
        TextView text_click;
    }
}
