/*
 * Shows a titled list of text items in a bottom dialog and reports which one the user taps. The
 * builder owns a small private string adapter bound to the dialog's RecyclerView. Each setList
 * overload ends in the List version, which hands the data to that adapter. Tapping an item
 * dismisses the dialog and passes the item's position and text to the listener; the cancel view
 * only dismisses it.
 */
package com.renrivio.zhonghangcai.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.base.BaseDialog;
import com.renrivio.zhonghangcai.view.HorizontalItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *    desc   : 列表选择对话框
 */
public final class MenuDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnItemClickListener {

        private final TextView mTitleView;

        private final MenuAdapter mAdapter;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_menu);
            setAnimStyle(R.style.BottomAnimStyle);
            setCancelable(true);
            mTitleView = findViewById(R.id.tv_title);
            RecyclerView recyclerView = findViewById(R.id.rv_menu_list);
            recyclerView.addItemDecoration(new HorizontalItemDecoration());
            setOnClickListener(R.id.tv_cancel);

            mAdapter = new MenuAdapter(getContext());
            // The builder itself receives item clicks, so onItemClick below is the only path from
            // a row tap to the listener.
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

        public Builder setList(@StringRes int... ids) {
            // Each resource id is turned into its string in order, so position i in the callback
            // matches the i-th id passed in.
            List<String> data = new ArrayList<>(ids.length);
            for (int id : ids) {
                data.add(getString(id));
            }
            return setList(data);
        }

        public Builder setList(String... data) {
            return setList(Arrays.asList(data));
        }

        public Builder setList(List<String> data) {
            mAdapter.setData(data);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * {@link View.OnClickListener}
         */
        @Override
        public void onClick(View view) {
            // Only the cancel view is registered for clicks, so a click here closes the dialog
            // without telling the listener.
            dismiss();
        }

        /**
         * {@link BaseAdapter.OnItemClickListener}
         */
        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            dismiss();
            if (mListener != null) {
                // The position comes from the click, and the text is read from the adapter at that
                // same position, so both describe the tapped row.
                mListener.onSelected(getDialog(), position, mAdapter.getItem(position));
            }
        }
    }

    /**
     * Adapter for plain strings; each row is one text view showing the string at its position.
     */
    private static final class MenuAdapter extends AppAdapter<String> {

        private MenuAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder();
        }

        private final class ViewHolder extends AppAdapter<?>.ViewHolder {

            private final TextView mTextView;

            {
                mTextView = findViewById(R.id.tv_menu_text);
            }

            ViewHolder() {
                super(R.layout.item_menu);
            }

            @Override
            public void onBindView(int position) {
                mTextView.setText(getItem(position));
            }
        }
    }

    /**
     * Has one method, so a lambda can serve as the listener.
     */
    public interface OnListener {

        /**
         * 选择条目时回调
         *
         * @param position         条目位置
         * @param text             条目文本
         */
        void onSelected(BaseDialog dialog, int position, String text);
    }
}
