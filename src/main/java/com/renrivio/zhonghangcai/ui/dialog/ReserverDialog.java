/*
 * Builds a dialog in which the user picks one unbroken run of free time slots and gets back its
 * start and end times. setData passes the same list to the builder and to ReserverAdapter. Row
 * clicks go to onItemClick, which keeps mDataCheckedList as a sorted, gap-free list of indices,
 * flips each bean's checked flag and asks the adapter to redraw changed rows. The confirm button
 * ends in onClick, which reports the range through OnListener.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.BaseDialog;
import com.renrivio.zhonghangcai.netbean.TimeRangeBean;
import com.renrivio.zhonghangcai.view.CheckBoxItemBar;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 时间段选择对话框
 */
public final class ReserverDialog {

    /**
     * Receives the chosen range on confirm, and error messages for an empty or broken selection;
     * onError may be left unimplemented.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onSelected(BaseDialog dialog, String startTime,String endTime);

        /**
         * 出错时回调
         */
        default void onError(String msg) {}
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener{
        private List<TimeRangeBean> mDataList;
        /**
         * Holds the indices of the checked slots, sorted ascending after every click and kept free
         * of gaps, so getFirst and getLast bound the selection.
         */
        private final LinkedList<Integer> mDataCheckedList;
        private final TextView mTitleView;
        private final TextView mContentView;
        private final ReserverAdapter mAdapter;
        // 点击监听器对象
        private OnListener mListener;


        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_reserver);
            setAnimStyle(R.style.Base_Translucent);
            setCancelable(true);
            mTitleView = findViewById(R.id.tv_dialog_title);
            mContentView = findViewById(R.id.tv_dialog_content);
            RecyclerView recyclerView = findViewById(R.id.rv_dialog_list);

            // 设置点击事件
            setOnClickListener(R.id.btn_dialog_confirm);
            mDataCheckedList = new LinkedList<>();
            mAdapter = new ReserverAdapter(getContext());
            mAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mAdapter);
        }

        public Builder setTitle(@StringRes int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setContent(@StringRes int id) {
            return setContent(getString(id));
        }

        public Builder setContent(CharSequence text) {
            mContentView.setText(text);
            return this;
        }

        /**
         * setData must be called before any click, because both click handlers read mDataList.
         */
        public Builder setData(List<TimeRangeBean> list) {
            mDataList = list;
            mAdapter.setData(list);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View v) {
            // With nothing selected and a listener present, the dialog stays open and only reports
            // the error; without a listener it is simply dismissed.
            if (mDataCheckedList.isEmpty() && mListener != null) {
                mListener.onError("未选择时间");
                return;
            }
            if (mListener != null) {
                // Example: with slots 2, 3 and 4 checked, start comes from slot 2 and end from
                // slot 4.
                String start = mDataList.get(mDataCheckedList.getFirst()).getStart();
                String end = mDataList.get(mDataCheckedList.getLast()).getEnd();
                mListener.onSelected(getDialog(), start,end);
            }
            dismiss();
        }

        /**
         * {@link BaseAdapter.OnItemClickListener}
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            TimeRangeBean timeRangeBean = mDataList.get(position);
            // Occupied slots can never be selected or cleared.
            if(timeRangeBean.isOccupied()){
                return;
            }
            if(timeRangeBean.isChecked()){
                // Unchecking either end of the run only shrinks it by one, so the run stays
                // unbroken.
                if(position==mDataCheckedList.getFirst()){
                    mDataCheckedList.removeFirst();
                    mDataList.get(position).setChecked(false);
                    mAdapter.notifyItemChanged(position);
                }else if(position==mDataCheckedList.getLast()){
                    mDataCheckedList.removeLast();
                    mDataList.get(position).setChecked(false);
                    mAdapter.notifyItemChanged(position);
                }else{
                    // Unchecking an inner slot drops everything from the first checked slot up to
                    // and including it; for example, with 2 to 6 checked, clicking 4 leaves only 5
                    // and 6.
                    for(int i=mDataCheckedList.getFirst();i<=position;i++){
                        mDataCheckedList.removeFirst();
                        mDataList.get(i).setChecked(false);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }else{
                if(!mDataCheckedList.isEmpty()){
                    // Because the run has no gaps, a last index above an unchecked position means
                    // the position lies before the first checked slot.
                    if(mDataCheckedList.getLast() > position){//向上添加
                        int first = mDataCheckedList.getFirst();
                        // Every gap slot is tested for occupation before any is added, so a
                        // blocked gap changes nothing.
                        for(int i=position+1;i<first;i++){
                            if(mDataList.get(i).isOccupied()){
                                if (mListener != null) {
                                    mListener.onError("请选择连续的时间段");
                                }
                                return;
                            }
                        }
                        for(int i=position+1;i<first;i++){
                            // Gap slots are appended out of order; the sort at the end restores
                            // ascending order.
                            mDataCheckedList.add(i);
                            mDataList.get(i).setChecked(true);
                            mAdapter.notifyItemChanged(i);
                        }
                    }else if(mDataCheckedList.getLast() < position){//向下添加
                        int last = mDataCheckedList.getLast();
                        // This is the same check, for the gap between the current last slot and
                        // the clicked slot below it.
                        for(int i=last+1;i<position;i++){
                            if(mDataList.get(i).isOccupied()){
                                if (mListener != null) {
                                    mListener.onError("请选择连续的时间段");
                                }
                                return;
                            }
                        }
                        for(int i=last+1;i<position;i++){
                            mDataCheckedList.add(i);
                            mDataList.get(i).setChecked(true);
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
                // An empty selection simply starts with this slot. Example: with 5 and 6 checked,
                // clicking 2 fills 3 and 4 and then adds 2, giving 2 to 6 after sorting.
                mDataCheckedList.add(position);
                mDataList.get(position).setChecked(true);
                mAdapter.notifyItemChanged(position);
            }
            // Sorting keeps getFirst and getLast as the lowest and highest index for the next
            // click and for onClick.
            Collections.sort(mDataCheckedList);
        }
    }

    public static final class ReserverAdapter extends AppAdapter<TimeRangeBean> {

        public ReserverAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ReserverAdapter.ViewHolder();
        }

        private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
            private final CheckBoxItemBar mCheckBoxItem;

            public ViewHolder() {
                super(R.layout.item_time_range);

                mCheckBoxItem = findViewById(R.id.cb_item_time_range);
            }

            @Override
            public void onBindView(int position) {
                final TimeRangeBean item = getItem(position);
                // Occupied rows append their detail text and get their own icon state; free rows
                // use one state when checked and another when not.
                if(item.isOccupied()){
                    mCheckBoxItem.setText(item.getStart()+" - "+item.getEnd()+"  ("+item.getDetail()+")");
                    mCheckBoxItem.setIconState(3);
                }else{
                    mCheckBoxItem.setText(item.getStart()+" - "+item.getEnd());
                    if(item.isChecked()){
                        mCheckBoxItem.setIconState(1);
                    }else{
                        mCheckBoxItem.setIconState(2);
                    }
                }
            }
        }
    }

}
