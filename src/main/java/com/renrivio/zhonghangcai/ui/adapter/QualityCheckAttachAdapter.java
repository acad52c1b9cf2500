/*
 * Lists quality-check attachments by name, one AttachBean per row. Every row uses the same holder,
 * which finds its single TextView once and on each bind sets it to the item's attachment name.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.AttachBean;

/**
 *    desc   : 质量检查附件列表
 */
public final class QualityCheckAttachAdapter extends AppAdapter<AttachBean> {

    public QualityCheckAttachAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView textView;

        private ViewHolder() {
            super(R.layout.item_quality_check_attach);
            textView = findViewById(R.id.tv_attach);
        }

        @Override
        public void onBindView(int position) {
            // The name is overwritten on every bind, so a recycled row never shows a stale
            // attachment name.
            AttachBean item = getItem(position);
            textView.setText(item.getAttachName());
        }
    }
}
