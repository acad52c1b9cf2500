/*
 * Main screen with four tabs. A bottom RecyclerView navigation bar and a ViewPager2 hold the home,
 * approval, function and profile pages in the same order, so a navigation position equals a page
 * index. Swiping is turned off, so pages change only through navigation taps, start intents and
 * restored state. switchFragment keeps the pager and the bar in step. Tabs 1 and 2 are gated on
 * the current user.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.mpaas.mps.adapter.api.MPPush;
import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.base.FragmentStateAdapter;
import com.renrivio.zhonghangcai.base.UserManager;
import com.renrivio.zhonghangcai.ui.adapter.NavigationAdapter;
import com.renrivio.zhonghangcai.ui.dialog.TipDialog;
import com.renrivio.zhonghangcai.ui.fragment.ApproveFragment;
import com.renrivio.zhonghangcai.ui.fragment.FunctionFragment;
import com.renrivio.zhonghangcai.ui.fragment.HomeFragment;
import com.renrivio.zhonghangcai.ui.fragment.MeFragment;

/**
 * description 首页
 */
public final class HomeActivity extends BaseActivity implements NavigationAdapter.OnNavigationListener {
    private ViewPager2 viewPager;
    private RecyclerView navigationView;
    private NavigationAdapter navigationAdapter;
    private TipDialog.Builder dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Opens the first tab.
     */
    public static void start(Context context) {
        start(context, 0);
    }

    /**
     * index is the page position, 0 to 3, read back in onNewIntent.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("index", index);

        //如果没有在Activity任务栈中添加这个标志，会导致无法在非Activity中获取上下文问题
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_home_pager);
        navigationView = findViewById(R.id.rv_home_navigation);
        dialog = new TipDialog.Builder(this);

        //初始化MPaaS Push
        MPPush.init(this);

        // Items are added in the same order as the fragments below. Reordering one list without
        // the other breaks the position-to-page mapping.
        navigationAdapter = new NavigationAdapter(this);
        navigationAdapter.addItem(new NavigationAdapter.MenuItem(
                getString(R.string.nav_home), ContextCompat.getDrawable(this, R.drawable.nav_home_selector)));
        navigationAdapter.addItem(new NavigationAdapter.MenuItem(
                getString(R.string.nav_approve), ContextCompat.getDrawable(this, R.drawable.nav_approve_selector)));
        navigationAdapter.addItem(new NavigationAdapter.MenuItem(
                getString(R.string.nav_function), ContextCompat.getDrawable(this, R.drawable.nav_function_selector)));
        navigationAdapter.addItem(new NavigationAdapter.MenuItem(
                getString(R.string.nav_me), ContextCompat.getDrawable(this, R.drawable.nav_me_selector)));
        navigationAdapter.setOnNavigationListener(this);
        navigationView.setAdapter(navigationAdapter);

        FragmentStateAdapter pagerAdapter = new FragmentStateAdapter(this);
        pagerAdapter.addFragment(new HomeFragment());
        pagerAdapter.addFragment(new ApproveFragment());
        pagerAdapter.addFragment(new FunctionFragment());
        pagerAdapter.addFragment(new MeFragment());

        viewPager.setAdapter(pagerAdapter);
        // With swiping off, the bar's selection cannot drift away from the shown page.
        viewPager.setUserInputEnabled(false);
        // The launch intent goes through the same path as later intents, so the first page honours
        // the index extra, which defaults to 0.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int index = intent.getIntExtra("index", 0);
        switchFragment(index);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so onRestoreInstanceState can reselect it after re-creation.
        outState.putInt("fragmentIndex", viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0, which selects the home tab.
        switchFragment(savedInstanceState.getInt("fragmentIndex"));
    }

    @Override
    public boolean onNavigationItemSelected(int position) {
        // Tab 1 needs an internal user, and tab 2 needs any logged-in user, where an id of 0
        // counts as not logged in.
        if (position == 1) {  //审批功能要判断登录用户是否为内部员工
            if (!UserManager.getInstance().isInternalUser()) {
                dialog.showWarning("您暂无权限");
                return false;
            }
        } else if (position == 2) {
            if (UserManager.getInstance().getId() == 0) {
                dialog.showWarning("请先登录");
                return false;
            }
        }
        // Only neighbouring tabs animate. For example, going from 0 to 1 gives |0-1| = 1 and
        // scrolls smoothly, while going from 0 to 3 gives 3 and jumps.
        viewPager.setCurrentItem(position, Math.abs(viewPager.getCurrentItem() - position) == 1);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapters and the listener drops the references the views and the adapter
        // hold back to this activity.
        viewPager.setAdapter(null);
        navigationView.setAdapter(null);
        navigationAdapter.setOnNavigationListener(null);
    }

    private void switchFragment(int index) {
        // -1 is ignored, and any other value is passed on without a range check.
        if (index == -1) {
            return;
        }
        // 切换 Fragment
        viewPager.setCurrentItem(index, false);
        // 同步指示器的状态
        navigationAdapter.setSelectedPosition(index);
    }
}
