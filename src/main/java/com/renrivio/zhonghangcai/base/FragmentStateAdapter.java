/*
 * Adapts ViewPager2's FragmentStateAdapter to a list of fragments that callers add in order. Each
 * position hands back the stored instance, and item ids are the fragments' hash codes, which
 * containsItem scans to match. The adapter remembers the ViewPager2 it is attached to, which
 * getCurrentFragment and refreshLazyMode need. It reapplies the offscreen page limit on attach, on
 * each add and on each setLazyMode call.
 */
package com.renrivio.zhonghangcai.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public final class FragmentStateAdapter<F extends Fragment> extends androidx.viewpager2.adapter.FragmentStateAdapter {

    /**
     * Holds the fragment instances themselves; createFragment returns these same objects rather
     * than building new ones.
     */
    private final List<F> fragmentSet = new ArrayList<>(4);
    private boolean lazyMode = true;
    private ViewPager2 viewPager;

    public FragmentStateAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public FragmentStateAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public FragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentSet.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentSet.size();
    }

    /**
     * The id is derived from the fragment instance, so containsItem can recognise an id only by
     * checking each fragment in the list in turn.
     */
    @Override
    public long getItemId(int position) {
        // 获取 Fragment 对象的哈希值
        return fragmentSet.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (F fragment : fragmentSet) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a RecyclerView whose parent is a ViewPager2 sets viewPager. Otherwise it stays
        // null, refreshLazyMode does nothing and getCurrentFragment returns null.
        if (!(recyclerView.getParent() instanceof ViewPager2)) {
            return;
        }

        viewPager = (ViewPager2) recyclerView.getParent();
        refreshLazyMode();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        viewPager = null;
    }

    /**
     * 添加一个 Fragment
     */
    public void addFragment(F fragment) {
        fragmentSet.add(fragment);
        // Notifies at the new last index, for example index 2 when a third fragment is added, and
        // then recomputes the page limit for the new count.
        notifyItemInserted(fragmentSet.size() - 1);
        refreshLazyMode();
    }

    /**
     * 获取当前的 Fragment 对象
     */
    public F getCurrentFragment() {
        if (viewPager == null) {
            return null;
        }
        int index = viewPager.getCurrentItem();
        return fragmentSet.get(index);
    }

    public void setLazyMode(boolean lazy) {
        lazyMode = lazy;
        refreshLazyMode();
    }

    private void refreshLazyMode() {
        if (viewPager == null) {
            return;
        }
        if (lazyMode) {
            // In lazy mode the limit equals the item count with a minimum of 1. For example, 3
            // fragments give a limit of 3 and an empty list gives 1, because ViewPager2 rejects 0.
            viewPager.setOffscreenPageLimit(Math.max(1, getItemCount()));
        } else {
            viewPager.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        }

    }
}
