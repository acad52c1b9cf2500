/*
 * Shows a list of PicBean pictures, one inflated pic_item_old layout per row, driven by the Holder
 * inner class. getView creates a Holder when no view is recycled, and otherwise reads it back from
 * the view's tag. bindSatkeData then puts the bean's bitmap in the ImageView. It also attaches the
 * bean to the picture area, whose clicks go to the listener given to the constructor, so that
 * listener can find out which picture was tapped.
 */
package com.renrivio.zhonghangcai.adapter;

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

    private Context context;
    private View.OnClickListener clickListener;
    private List<PicBean> list;
    private LayoutInflater layoutInflater;

    public SimpleAdapter(Context context, List<PicBean> list,
                         View.OnClickListener clickListener) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.clickListener = clickListener;
    }

    /**
     * Only getCount guards a null list. getItem and the binding read the list directly, and that
     * list is the caller's own, not a copy.
     */
    public int getCount() {
        if (list != null) {
            return list.size();
        }
        return 0;

    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Unlike the other adapters here, the id is the row position.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * The Holder constructor stores itself as the view's tag. That tag is what the recycled branch
     * casts back.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder(this.context);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.bindSatkeData(position);
        return holder.view;
    }

    public class Holder {
        View view;
        Context activity;
        RelativeLayout rl_pic_all;
        ImageView mPhoto;
        RelativeLayout rl_cancle;

        public Holder(Context activity) {
            this.activity = activity;
            // Inflating with a null parent means the layout_ attributes on the layout's root are
            // not applied against the list. The outer adapter's context is used here, not the
            // constructor argument, though getView passes the same context.
            this.view = LayoutInflater.from(context).inflate(
                    R.layout.pic_item_old, null, false);
            this.view.setTag(this);
            rl_pic_all = (RelativeLayout) view.findViewById(R.id.rl_pic_all);
            mPhoto = (ImageView) view.findViewById(R.id.mPhoto);
            rl_cancle = (RelativeLayout) view.findViewById(R.id.rl_cancle);
        }

        public void bindSatkeData(int position) {
            PicBean picBean = list.get(position);
            // A null bitmap leaves the ImageView with whatever image the recycled view last
            // showed.
            if (picBean.getBitmap() != null) {
                mPhoto.setImageBitmap(picBean.getBitmap());
            }

            // The plain tag is a fixed marker string, and the keyed tag under R.id.rl_pic_all
            // carries the bean. This lets a shared click listener both recognise the source view
            // and read its PicBean.
            rl_pic_all.setTag("rl_pic_all");
            rl_pic_all.setTag(R.id.rl_pic_all, picBean);
            rl_pic_all.setOnClickListener(clickListener);

        }

    }
}
