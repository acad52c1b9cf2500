/*
 * A five-tab bottom bar. Each tab is a group holding an icon and a label. A tap on a group maps to
 * a position from 0 to 4 and is reported to one OnPageChangeListener. Tapping does not change the
 * highlight. Callers repaint through changebackground or setPositionWithoutListener, which reset
 * all five tabs to plain and then mark one. setViewPager registers the bar as a ViewPager page
 * listener.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renrivio.zhonghangcai.R;

public class BottomNavigation extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Click targets. The suffixes zx, sp, cx, yw and me stand for positions 0 to 4 in both onClick
     * and changebackground.
     */
    private LinearLayout mLl_zx;
    private LinearLayout mLl_sp;
    private LinearLayout mLl_cx;
    private LinearLayout mLl_yw;
    private LinearLayout mLl_me;

    /**
     * Icons, swapped between plain and selected drawables by changebackground.
     */
    private ImageView mIv_zx;
    private ImageView mIv_sp;
    private ImageView mIv_cx;
    private ImageView mIv_yw;
    private ImageView mIv_me;

    /**
     * Labels, black when plain and blue when selected.
     */
    private TextView mTv_zx;
    private TextView mTv_sp;
    private TextView mTv_cx;
    private TextView mTv_yw;
    private TextView mTv_me;

    /**
     * Only one listener is held; setting another replaces it. A null listener makes taps report
     * nothing.
     */
    private OnPageChangeListener mOnPageChangeListener;

    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    public void setOnPageChangeListener(
        OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * Every constructor calls init, so the child views exist whether the bar is built in code or
     * from XML.
     */
    public BottomNavigation(Context context) {
        super(context);
        init();
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // attachToRoot true adds the layout's views as children of this bar, and v is the bar
        // itself, so the lookups below search those children.
        View v = inflater.inflate(R.layout.layout_bottom_navigation, this, true);
        mLl_zx = v.findViewById(R.id.ll_zx);
        mLl_sp = v.findViewById(R.id.ll_sp);
        mLl_cx = v.findViewById(R.id.ll_cx);
        mLl_yw = v.findViewById(R.id.ll_yw);
        mLl_me = v.findViewById(R.id.ll_me);

        mIv_zx = v.findViewById(R.id.iv_zx);
        mIv_sp = v.findViewById(R.id.iv_sp);
        mIv_cx = v.findViewById(R.id.iv_cx);
        mIv_yw = v.findViewById(R.id.iv_yw);
        mIv_me = v.findViewById(R.id.iv_me);

        mTv_zx = v.findViewById(R.id.tv_zx);
        mTv_sp = v.findViewById(R.id.tv_sp);
        mTv_cx = v.findViewById(R.id.tv_cx);
        mTv_yw = v.findViewById(R.id.tv_yw);
        mTv_me = v.findViewById(R.id.tv_me);

        // One listener serves all five groups; onClick tells them apart by view id.
        mLl_zx.setOnClickListener(this);
        mLl_sp.setOnClickListener(this);
        mLl_cx.setOnClickListener(this);
        mLl_yw.setOnClickListener(this);
        mLl_me.setOnClickListener(this);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.getAdapter();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Stays 0 for an unknown id, so such a click reports position 0.
        int position = 0;
        switch (v.getId()) {
            case R.id.ll_zx:
                position = 0;
                break;
            case R.id.ll_sp:
                position = 1;
                break;
            case R.id.ll_cx:
                position = 2;
                break;
            case R.id.ll_yw:
                position = 3;
                break;
            case R.id.ll_me:
                position = 4;
                break;
            default:
                break;
        }
        // Fires even when the tapped tab is already the current one.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageChanged(position);
        }
    }

    /**
     * Repaints without calling the listener. A caller can sync the bar to a page it set in code
     * without looping back through onPageChanged.
     */
    public void setPositionWithoutListener(int position) {
        changebackground(position);
    }

    public void changebackground(int position) {
        // Resetting all five tabs first leaves at most one highlighted. A position outside 0 to 4
        // leaves every tab plain.
        mIv_zx.setImageResource(R.drawable.img_home); //抹除其他显示迹象
        mIv_sp.setImageResource(R.drawable.img_approve);
        mIv_cx.setImageResource(R.drawable.img_search);
        mIv_yw.setImageResource(R.drawable.img_business);
        mIv_me.setImageResource(R.drawable.img_account);

        mTv_zx.setTextColor(Color.parseColor("#000000"));
        mTv_sp.setTextColor(Color.parseColor("#000000"));
        mTv_cx.setTextColor(Color.parseColor("#000000"));
        mTv_yw.setTextColor(Color.parseColor("#000000"));
        mTv_me.setTextColor(Color.parseColor("#000000"));

        // For example, position 2 gives the search icon its selected drawable and turns its label
        // blue.
        switch (position) {
            case 0:
                mIv_zx.setImageResource(R.drawable.img_home_select);
                mTv_zx.setTextColor(Color.parseColor("#0b72c1"));
                break;
            case 1:
                mIv_sp.setImageResource(R.drawable.img_approve_select);
                mTv_sp.setTextColor(Color.parseColor("#0b72c1"));
                break;
            case 2:
                mIv_cx.setImageResource(R.drawable.img_search_select);
                mTv_cx.setTextColor(Color.parseColor("#0b72c1"));
                break;
            case 3:
                mIv_yw.setImageResource(R.drawable.img_business_select);
                mTv_yw.setTextColor(Color.parseColor("#0b72c1"));
                break;
            case 4:
                mIv_me.setImageResource(R.drawable.img_account_select);
                mTv_me.setTextColor(Color.parseColor("#0b72c1"));
                break;
            default:
                break;
        }
    }

    /**
     * Receives the tapped tab's position, from 0 to 4.
     */
    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

}
