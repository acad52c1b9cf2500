/*
 * Base for fragments: onCreateView inflates getLayoutId(), onViewCreated calls initView, and every
 * onResume reports through onFragmentResume whether it is the first one. It also offers view
 * lookup and click wiring that send clicks to this fragment's onClick.
 */
package com.renrivio.zhonghangcai.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 *    desc   : Fragment 基类
 */
public abstract class BaseFragment<A extends BaseActivity> extends Fragment implements View.OnClickListener {

    /** 是否是第一次 onResume */
    private boolean mFirstResume = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Still in the CREATED state here, so initView may call registerForActivityResult.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is passed before it is cleared: the first resume gets true, every later one
        // false.
        onFragmentResume(mFirstResume);
        mFirstResume = false;
    }

    /**
     * 获取布局 ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * Fragment 可见时回调，first 只有第一次为 true
     */
    protected void onFragmentResume(boolean first) {}

    public <V extends View> V findViewById(@IdRes int id) {
        // Works only while the view exists, from onViewCreated until it is destroyed, since
        // getView() is null at other times.
        return getView().findViewById(id);
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            // Each id must exist in the fragment's view, or this line throws.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {}
}
