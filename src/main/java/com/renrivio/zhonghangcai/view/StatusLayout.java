/*
 * FrameLayout that stacks a full-size LoadingView above its own XML children. The show methods
 * forward to LoadingView's loading, null and failure states, and hide forwards to its hide.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 状态布局：内容写在它里面，LoadingView 盖在内容上面显示加载、空数据和错误，hide 后露出内容。
 * LoadingView 是 final，所以这里把它放在自己里面，把调用交给它。
 */
public class StatusLayout extends FrameLayout {

    private final LoadingView mLoadingView;

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code and added first, so inflated children would otherwise be drawn over it.
        mLoadingView = new LoadingView(context);
        // Opaque, so a shown state hides the content under it.
        mLoadingView.setBackgroundColor(Color.WHITE);
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's own children are added after the constructor, so move the status view back
        // on top.
        mLoadingView.bringToFront();
    }

    public void showLoading() {
        mLoadingView.showLoading();
    }

    public void showEmpty() {
        // The two showEmpty overloads map to LoadingView's showNull with and without a message.
        mLoadingView.showNull();
    }

    public void showEmpty(String message) {
        mLoadingView.showNull(message);
    }

    public void showError(String message) {
        // The error state maps to LoadingView's failure state.
        mLoadingView.showFailure(message);
    }

    public void hide() {
        mLoadingView.hide();
    }
}
