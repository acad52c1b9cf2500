/*
 * Shows a paged flow list with one extra footer row that reports loading state and starts loading
 * of the next page. getItemCount adds one row to the data count, and getItemViewType marks that
 * last position as the footer, so onCreateViewHolder builds a LoadMoreViewHolder there and normal
 * holders elsewhere. The scroll listener from setupLoadMore sets isLoading and calls the
 * LoadMoreListener. After that the caller must report the outcome through setHasMoreData, the only
 * place isLoading is cleared.
 */
package com.renrivio.zhonghangcai.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.AppAdapter;
import com.renrivio.zhonghangcai.base.BaseAdapter;
import com.renrivio.zhonghangcai.netbean.FlowListBean;

/**
 *    desc   : 流程列表
 */
public final class FlowListAdapter extends AppAdapter<FlowListBean> {

    // 加载更多监听器
    public interface LoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_LOADING = 1;

    private LoadMoreListener loadMoreListener;
    /**
     * Set when a load is triggered and cleared by setHasMoreData; while set, further idle scroll
     * events do not call onLoadMore again.
     */
    private boolean isLoading = false;
    /**
     * Starts true so the first scroll to the footer can request a page; once false, the scroll
     * listener stops requesting.
     */
    private boolean hasMoreData = true;

    public FlowListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            return new LoadMoreViewHolder();
        }
        return new FlowListAdapter.ViewHolder();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index getCount(): with 10 data items, positions 0 to 9 are data rows
        // and position 10 is the footer.
        return position == getCount() ? TYPE_LOADING : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return getCount() + 1;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setupLoadMore(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!isLoading && hasMoreData) {
                        // The cast requires a LinearLayoutManager or a subclass such as
                        // GridLayoutManager; any other layout manager throws ClassCastException.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The layout manager's count includes the footer, so with 10 items it is
                        // 11 and loading starts only once position 10, the footer, is visible.
                        if (layoutManager != null &&
                            layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
                            isLoading = true;
                            // Rebinding the footer before calling the listener makes it show the
                            // loading text while the request runs.
                            notifyItemChanged(getCount());
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });
    }


    public void setHasMoreData(boolean hasMore) {
        // The footer is redrawn only when the flag changes, but isLoading is cleared either way so
        // a later idle scroll can request again.
        if (hasMoreData != hasMore) {
            hasMoreData = hasMore;
            notifyItemChanged(getCount());
        }
        isLoading = false;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView msgView;
        private final TextView sourceView;
        private final TextView dateTimeView;

        public ViewHolder() {
            super(R.layout.item_flow_list);
            msgView = findViewById(R.id.tv_flow_msg);
            sourceView = findViewById(R.id.tv_flow_source);
            dateTimeView = findViewById(R.id.tv_flow_datetime);
        }

        @Override
        public void onBindView(int position) {
            FlowListBean item = getItem(position);
            msgView.setText(item.getMsg());
            sourceView.setText(item.getSource());
            dateTimeView.setText(item.getStart());
        }
    }

    // 加载更多ViewHolder
    private final class LoadMoreViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView textView;

        public LoadMoreViewHolder() {
            super(R.layout.item_load_more);
            textView = findViewById(R.id.tv_load_more_text);
        }

        @Override
        public void onBindView(int position) {
            // Loading takes priority, so the footer reads 正在加载... while a request is pending even
            // if hasMoreData is already false.
            if (isLoading) {
                textView.setText("正在加载...");
            } else if (hasMoreData) {
                textView.setText("上拉加载更多");
            } else {
                textView.setText("没有更多了");
            }
        }
    }
}
