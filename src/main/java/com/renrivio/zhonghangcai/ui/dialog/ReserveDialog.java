/*
 * Shows a bottom-animated, cancelable dialog with a title and a list of time ranges, in which the
 * user picks one unbroken run of free ranges and then confirms. The Builder keeps the list given
 * to setData and a list of checked positions; each item click sets or clears the checked flag on
 * beans in that list and asks the adapter to redraw those rows. On confirm, the start of the first
 * checked range and the end of the last one are sent through OnListener. Failed picks are reported
 * through the listener's onError.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * 预约对话框
 */
public final class ReserveDialog {

    /**
     * onSelected receives the dialog and the selection's outer bounds; onError has an empty
     * default, so implementers may ignore error messages.
     */
    public interface OnListener {
        void onSelected(BaseDialog dialog, String startTime, String endTime);
        default void onError(String msg){}
    }

    /**
     * Binds each TimeRangeBean to a CheckBoxItemBar row, taking its checked and occupied flags
     * from the bean itself.
     */
    public static final class ReserveAdapter extends AppAdapter<TimeRangeBean> {

        public ReserveAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final CheckBoxItemBar checkBoxItem;

            ViewHolder() {
                super(R.layout.item_time_range);
                checkBoxItem = findViewById(R.id.cb_item_time_range);
            }

            @Override
            public void onBindView(int position) {
                // An occupied range shows its detail in parentheses and icon state 3, and returns
                // before the checked flag is read; free ranges use state 1 when checked and 2
                // otherwise.
                TimeRangeBean timeRangeBean = getItem(position);
                if (timeRangeBean.isOccupied()) {
                    checkBoxItem.setText(timeRangeBean.getStart() + "-" + timeRangeBean.getEnd() +
                            " (" + timeRangeBean.getDetail() + ")");
                    checkBoxItem.setIconState(3);
                    return;
                } else {
                    checkBoxItem.setText(timeRangeBean.getStart() + "-" + timeRangeBean.getEnd());
                }
                if (timeRangeBean.isChecked()) {
                    checkBoxItem.setIconState(1);
                } else {
                    checkBoxItem.setIconState(2);
                }
            }
        }
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private final TextView mTitleView;
        private final ReserveAdapter mAdapter;
        private OnListener mListener;
        /**
         * Positions of the checked items, sorted ascending at the end of each onItemClick, so
         * getFirst and getLast are the lower and upper bounds of the selection.
         */
        private final LinkedList<Integer> mDataCheckedList;
        /**
         * The list passed to setData; item clicks and confirm index into it, so it must be set
         * before either happens.
         */
        private List<TimeRangeBean> mDataList;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_reserver);
            setAnimStyle(R.style.BottomAnimStyle);
            setCancelable(true);
            mTitleView = findViewById(R.id.tv_dialog_title);

            RecyclerView recyclerView = findViewById(R.id.rv_dialog_list);

            // Registers the confirm button so that its clicks reach onClick below.
            setOnClickListener(R.id.btn_dialog_confirm);

            mDataCheckedList = new LinkedList<>();
            mAdapter = new ReserveAdapter(getContext());
            mAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mAdapter);
        }

        public Builder setTitle(int id) {
            return setTitle(getString(id));
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setData(List<TimeRangeBean> data) {
            mDataList = data;
            mAdapter.setData(data);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            if (mDataCheckedList.isEmpty()) {
                if (mListener != null) {
                    mListener.onError("未选择时间");
                    return;
                }
            }
            if (mListener != null) {
                String startTime = mDataList.get(mDataCheckedList.getFirst()).getStart();
                String endTime = mDataList.get(mDataCheckedList.getLast()).getEnd();
                mListener.onSelected(getDialog(), startTime, endTime);
            }
            dismiss();
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            TimeRangeBean timeRangeBean = mDataList.get(position);
            if (timeRangeBean.isOccupied())
                // 已被占用时间不可选择
                return;
            // Clicking the first or last checked item removes only that end. Clicking an inner
            // item clears everything from the first position through the clicked one.
            if (timeRangeBean.isChecked()){
                //已经被选择(点击)
                if (position == mDataCheckedList.getFirst()){
                    mDataCheckedList.removeFirst();
                    mDataList.get(position).setChecked(false);
                    mAdapter.notifyItemChanged(position);
                } else if (position == mDataCheckedList.getLast()) {
                    mDataCheckedList.removeLast();
                    mDataList.get(position).setChecked(false);
                    mAdapter.notifyItemChanged(position);
                }else {
                    // Removes from the front once per step, so checked [2,3,4,5] with a click on 3
                    // clears 2 and 3 and leaves [4,5].
                    int frontTimeIndex = mDataCheckedList.getFirst();
                    for (int i = frontTimeIndex; i <= position; i++) {
                        mDataCheckedList.removeFirst();
                        mDataList.get(i).setChecked(false);
                        mAdapter.notifyItemChanged(i);
                    }
                }
            }else {
                // A new item beyond the selection makes the positions between them get checked as
                // well. If any of them is occupied, an error is reported and nothing changes.
                if (!mDataCheckedList.isEmpty()){
                    int lastTimeIndex = mDataCheckedList.getLast();
                    // The clicked item lies before the selection, so the gap runs from position+1
                    // to first-1. For example, [5,6] clicked at 2 checks 3 and 4.
                    if (lastTimeIndex > position) {
                        int frontTimeIndex = mDataCheckedList.getFirst();
                        for (int i = position+1; i < frontTimeIndex; i++) {
                            if (mDataList.get(i).isOccupied()) {
                                if (mListener != null) {
                                    mListener.onError("请选择连续的时间段");
                                    return;
                                }
                                return;
                            }
                        }
                        for (int i = position+1; i < frontTimeIndex; i++) {
                            mDataCheckedList.add(i);
                            mDataList.get(i).setChecked(true);
                            mAdapter.notifyItemChanged(i);
                        }
                    } else if (lastTimeIndex < position) {
                        // The clicked item lies after the selection, so the gap runs from last+1
                        // to position-1.
                        for (int i = mDataCheckedList.getLast()+1; i < position; i++) {
                            if (mDataList.get(i).isOccupied()) {
                                if (mListener != null) {
                                    mListener.onError("请选择连续的时间段");
                                }
                                return ;
                            }
                        }
                        for (int i=mDataCheckedList.getLast()+1; i<position;i++){
                            mDataCheckedList.add(i);
                            mDataList.get(i).setChecked(true);
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
                // With no earlier selection, the clicked item becomes the only checked position.
                mDataCheckedList.add(position);
                mDataList.get(position).setChecked(true);
                mAdapter.notifyItemChanged(position);
            }
            // Gap positions and the clicked one are appended at the tail, so sorting restores
            // ascending order. For example, [5,6,3,4,2] becomes [2,3,4,5,6].
            Collections.sort(mDataCheckedList);
        }
    }
}
