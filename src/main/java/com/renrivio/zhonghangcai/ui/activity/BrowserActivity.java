/*
 * Shows a web page in a BrowserView behind a status layout that stays in the loading state until a
 * page finishes. start ignores an empty URL and adds NEW_TASK when called from a non-Activity
 * context. initView reads the url and an optional title, installs the two clients and loads the
 * page. Every link stays inside the view, and both the back key and the left toolbar button step
 * back through web history before leaving the page. A title passed in overrides the one the page
 * reports, and pages whose URL contains one specific host get a script that hides parts of the
 * site's navigation.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.view.BrowserView;
import com.renrivio.zhonghangcai.view.StatusLayout;

/**
 * 浏览器页面
 */
public final class BrowserActivity extends BaseActivity {

    /**
     * WebView控件
     */
    private BrowserView browserView;

    /**
     * 状态布局
     */
    private StatusLayout statusLayout;

    /**
     * 默认标题
     */
    private String defaultTitle;

    /**
     * 启动浏览器页面
     *
     * @param context 上下文对象
     * @param url     网址
     */
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 启动浏览器页面
     *
     * @param context 上下文对象
     * @param url     网址
     * @param title   标题
     */
    public static void start(Context context, String url, String title) {
        // Works like the one-argument start but also passes a title, which then replaces the
        // page's own title.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initView() {
        // 初始化ui
        browserView = findViewById(R.id.bv_browser);
        statusLayout = findViewById(R.id.sl_browser);
        statusLayout.showLoading();
        browserView.setLifecycleOwner(this);

        // 带参数启动
        String url = getIntent().getStringExtra("url");
        // With no url, the page stays in the loading state, and neither client is installed.
        if (url == null) {
            return;
        }
        defaultTitle = getIntent().getStringExtra("title");
        browserView.setBrowserViewClient(new MyBrowserViewClient());
        browserView.setBrowserChromeClient(new MyBrowserChromeClient(browserView));
        browserView.loadUrl(url);
    }

    /**
     * 拦截返回键，进行返回页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first; only when there is none does the key reach the
        // base handler, which leaves the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && browserView.canGoBack()) {
            browserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View view) {
        if (browserView.canGoBack()) {
            browserView.goBack();
        } else {
            // Uses the same order as the back key. Going through the dispatcher lets any
            // registered back callbacks run before the page closes.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * 浏览器客户端
     */
    private class MyBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Every link is loaded again in this same view. Returning true tells WebView not to
            // handle the original navigation itself.
            String url = request.getUrl().toString();
            browserView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The header-hiding script runs only when the finished URL contains that host, but
            // hide() runs for every page so that the loading state ends.
            if (url.contains("www.portal.example")) {
                hideWebNavBar();
            }
            statusLayout.hide();
        }
    }

    /**
     * 浏览器Chrome客户端
     */
    private class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private MyBrowserChromeClient(BrowserView view) {
            super(view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A non-null title from the intent always wins. The page's title is used only when
            // none was passed, and a null page title leaves the current title as it is.
            if (defaultTitle != null) {
                setTitle(defaultTitle);
            } else {
                if (title != null) {
                    setTitle(title);
                }
            }
        }
    }

    /**
     * 隐藏网页导航栏
     */
    private void hideWebNavBar() {
        // 隐藏页头
        browserView.evaluateJavascript("document.getElementsByClassName('ap_head')[0].style.display='none';"
                // 替换二级栏样式
                + "document.getElementsByClassName('h_second')[0].className='1';"
                // 隐藏面包屑导航
                + "document.getElementsByClassName('crumb')[0].style.display='none'", null);
    }
}
