/*
 * Base for RecyclerView adapters. It keeps the attached RecyclerView, applies item and child click
 * listeners on every bind before calling the holder's onBindView, and sets a default linear layout
 * manager. ViewHolder inflates its layout into the attached RecyclerView, so holders can only be
 * built after attachment.
 */
package com.renrivio.zhonghangcai.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : RecyclerView 适配器基类
 */
public abstract class BaseAdapter<VH extends BaseAdapter<?>.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    /** 依附的 RecyclerView，ViewHolder 以它为父布局加载 */
    private RecyclerView mRecyclerView;

    private OnItemClickListener mItemClickListener;
    /**
     * Keyed by child view id; registering the same id again replaces its listener.
     */
    private final SparseArray<OnChildClickListener> mChildClickListeners = new SparseArray<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The position is read at click time, so it stays right after inserts and removals.
        if (mItemClickListener != null) {
            // A new listener is set on each bind, which replaces the one left on a recycled view.
            holder.itemView.setOnClickListener(v ->
                    mItemClickListener.onItemClick(mRecyclerView, v, holder.getLayoutPosition()));
        }
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            OnChildClickListener listener = mChildClickListeners.valueAt(i);
            // Every registered id must exist in each holder's layout, or findViewById returns null
            // and this line throws.
            holder.findViewById(mChildClickListeners.keyAt(i)).setOnClickListener(v ->
                    listener.onChildClick(mRecyclerView, v, holder.getLayoutPosition()));
        }
        // Runs after the listeners so the holder's own bind code can override them.
        holder.onBindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // 没有布局管理器时用默认的
        if (recyclerView.getLayoutManager() == null) {
            // A layout manager set before attachment is kept.
            recyclerView.setLayoutManager(generateDefaultLayoutManager(mContext));
        }
    }

    /**
     * 默认的布局管理器
     */
    protected RecyclerView.LayoutManager generateDefaultLayoutManager(Context context) {
        // LinearLayoutManager defaults to a vertical list.
        return new LinearLayoutManager(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int id, OnChildClickListener listener) {
        mChildClickListeners.put(id, listener);
    }

    /**
     * 条目 ViewHolder，在构造时加载布局
     */
    public abstract class ViewHolder extends ItemViewHolder {

        public ViewHolder(@LayoutRes int id) {
            // Holders are made in onCreateViewHolder, which RecyclerView calls only after
            // attachment, so mRecyclerView is set here. attachToRoot is false because RecyclerView
            // adds the view itself.
            super(LayoutInflater.from(mContext).inflate(id, mRecyclerView, false));
        }

        public abstract void onBindView(int position);
    }

    /**
     * findViewById sits in this non-generic class so that it keeps its generic return type even
     * in holders written against the raw type (extends AppAdapter.ViewHolder).
     */
    private abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Inferred return type, so the caller needs no cast.
         */
        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }
    }

    public interface OnItemClickListener {

        /**
         * 条目被点击了
         */
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {

        /**
         * 条目子 View 被点击了
         */
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
