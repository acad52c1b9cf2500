/*
 * Shows attachment rows from UploadBean items, each with its file name in a TextView and its
 * bitmap in an ImageView. One holder type serves every row; its views are looked up once in the
 * constructor and refilled on each bind.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.UploadBean;

/**
 *    desc   : Attachment
 */
public final class AttachAdapter extends AppAdapter<UploadBean> {

    public AttachAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView imageView;
        private final TextView textView;

        ViewHolder() {
            super(R.layout.item_attach);
            imageView = findViewById(R.id.iv_image);
            textView = findViewById(R.id.tv_attach);
        }

        @Override
        public void onBindView(int position) {
            // Both views are set on every bind, so a recycled row does not keep the previous
            // item's name or picture.
            UploadBean item = getItem(position);
            textView.setText(item.getFileName());
            imageView.setImageBitmap(item.getBitmap());
        }
    }
}
