/*
 * Shows a list of PicBean entries as photo cells, one pic_item layout per row. getView reuses a
 * recycled row through the Holder kept in its tag. Holder.bindData then fills the photo and
 * attaches the PicBean to the row's container, so the single click listener from the constructor
 * can tell which entry was tapped.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.netbean.PicBean;

import java.util.List;

public class SimpleAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<PicBean> list;
    private Context context;
    private View.OnClickListener clickListener;
    public SimpleAdapter(Context context, List<PicBean> list, View.OnClickListener clickListener) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.clickListener=clickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row or item is requested in that case.
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The position itself is the id, so ids follow list order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder(context);
        } else {
            // A recycled row always carries its Holder, because the Holder constructor sets itself
            // as the tag of the view it inflates.
            holder = (Holder) view.getTag();
        }
        holder.bindData(i);
        return holder.view;
    }

    public class Holder {
        View view;
        Context activity;

        ImageView mPhoto;

        RelativeLayout rl_pic_all;
        RelativeLayout rl_cancle;

        public Holder(Context activity) {
            this.activity = activity;

            view = LayoutInflater.from(context).inflate(R.layout.pic_item, null, false);

            view.setTag(this);
            rl_pic_all = view.findViewById(R.id.rl_pic_all);
            mPhoto = view.findViewById(R.id.mPhoto);
            rl_cancle = view.findViewById(R.id.rl_cancle);

        }

        public void bindData(int position) {
            PicBean picBean = list.get(position);
            if (picBean.getBitmap() != null) {
                mPhoto.setImageBitmap(picBean.getBitmap());
            } else {
                // A recycled row drops the photo of the entry it showed before.
                mPhoto.setImageDrawable(null);
            }
            rl_pic_all.setTag("rl_pic_all");
            // The keyed tag holds the PicBean for the shared click listener to read back with
            // getTag(R.id.rl_pic_all); the plain string tag sits alongside it.
            rl_pic_all.setTag(R.id.rl_pic_all, picBean);

            rl_pic_all.setOnClickListener(clickListener);
        }
    }

}
