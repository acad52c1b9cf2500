/*
 * Base for screens: onCreate sets the layout, wires an optional title bar, then calls initView. It
 * also maps request codes to callbacks so results come back to the code that started the child
 * activity. A main-thread Handler runs delayed tasks, and those tasks are cleared in onDestroy.
 */
package com.renrivio.zhonghangcai.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renrivio.zhonghangcai.R;

/**
 *    desc   : Activity 基类
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound to the main looper, so posted runnables may touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** startActivityForResult 的回调，按请求码保存 */
    private final SparseArray<OnActivityCallback> mActivityCallbacks = new SparseArray<>();
    /**
     * Last request code handed out; the first call uses 1.
     */
    private int mRequestCode;

    /** 标题栏，布局里没有 title_bar 时为 null */
    private TextView mTitleView;
    /**
     * Set only when the layout has a title bar.
     */
    private TextView mRightView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initView, since both look up views in it.
        setContentView(getLayoutId());
        initTitleBar();
        initView();
    }

    /**
     * 获取布局 ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    private void initTitleBar() {
        mTitleView = findViewById(R.id.title_bar_title);
        // Layouts without a title bar skip the wiring, and setTitle then changes only the window
        // title.
        if (mTitleView == null) {
            return;
        }
        // The title comes from the manifest label of the activity.
        mTitleView.setText(getTitle());
        mRightView = findViewById(R.id.title_bar_right);
        // The left button acts like the back key by default; subclasses may override onLeftClick.
        findViewById(R.id.title_bar_left).setOnClickListener(this::onLeftClick);
        mRightView.setOnClickListener(this::onRightClick);
    }

    /**
     * 标题栏左边的点击
     */
    public void onLeftClick(View view) {
        onBackPressed();
    }

    /**
     * 标题栏右边的点击
     */
    public void onRightClick(View view) {}

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Keeps the title bar text in step with the window title.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setRightTitle(CharSequence title) {
        mRightView.setText(title);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {}

    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * 启动 Activity 并在回调里拿到结果
     */
    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        // Small codes never meet the ActivityResultRegistry's, which start at 0x10000.
        mRequestCode++;
        mActivityCallbacks.put(mRequestCode, callback);
        startActivityForResult(intent, mRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Codes not stored here, such as those from fragments or plain startActivityForResult
        // calls, go on to the default handling.
        OnActivityCallback callback = mActivityCallbacks.get(requestCode);
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The entry is removed before the callback runs, so each code is answered once and the
        // array does not grow.
        mActivityCallbacks.remove(requestCode);
        callback.onActivityResult(resultCode, data);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        // Runs on the main thread after delayMillis, unless the activity is destroyed first.
        mHandler.postDelayed(runnable, delayMillis);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Delayed tasks do not outlive the activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public interface OnActivityCallback {

        /**
         * 结果回调
         */
        void onActivityResult(int resultCode, @Nullable Intent data);
    }
}
