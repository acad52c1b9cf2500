/*
 * Lists quality-check indicators, each row showing an IndicatorBean's name and result. On each
 * bind the holder sets the name, picks a colour from the result's first character, then sets the
 * result text.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.IndicatorBean;

/**
 *    desc   : 质量检查指标列表
 */
public final class QualityCheckIndicatorAdapter extends AppAdapter<IndicatorBean> {

    public QualityCheckIndicatorAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView nameView;
        private final TextView resultView;

        private ViewHolder() {
            super(R.layout.item_quality_check_indicator);
            nameView = findViewById(R.id.tv_name);
            resultView = findViewById(R.id.tv_result);
        }

        @Override
        public void onBindView(int position) {
            IndicatorBean item = getItem(position);

            nameView.setText(item.getName());

            // A result starting with 不, as in 不合格, gets the first colour and any other result gets
            // the second. The result must be non-empty, because charAt(0) throws
            // StringIndexOutOfBoundsException on an empty string.
            if (item.getResult().charAt(0) == '不')
                resultView.setTextColor(0xeead352f);
            else
                resultView.setTextColor(0xee006c45);

            resultView.setText(item.getResult());
        }
    }
}
