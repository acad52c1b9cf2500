/*
 * Shows a report page in an embedded browser. The browser first opens a login address and only
 * then loads the report. A loading view covers the hidden browser until the report page itself
 * becomes visible. The mIsLogin flag, shared by the view client callbacks, records that the login
 * step is done, and the page title is used only when no title was passed in.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.view.BrowserView;
import com.renrivio.zhonghangcai.view.LoadingView;

/**
 *    desc   : 报表浏览器
 */
public final class BrowserReportActivity extends BaseActivity {

    private LoadingView mLoadingView;

    private BrowserView mBrowserView;

    private boolean mUsePageTitle;

    private String reportUrl;

    /**
     * Starts false, and the first page that becomes visible flips it to true; the report shows
     * only after this.
     */
    private boolean mIsLogin = false;

    /**
     * An empty or null url is ignored and nothing opens. A context that is not an Activity gets
     * FLAG_ACTIVITY_NEW_TASK, because without it Android refuses to start an activity.
     */
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserReportActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the one-argument start, plus a fixed title; when this title is non-null, the page's
     * own title is never used.
     */
    public static void start(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserReportActivity.class);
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
        mLoadingView = findViewById(R.id.loadingView_browser);
        mBrowserView = findViewById(R.id.wv_browser_view);
        mLoadingView.showLoading();
        // The browser stays invisible until the report commits, so the login page is never shown
        // to the user.
        mBrowserView.setVisibility(View.INVISIBLE);
        mBrowserView.setLifecycleOwner(this);
        reportUrl = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // With no title extra, mUsePageTitle lets onReceivedTitle take the title from the web page
        // instead.
        if (title != null) {
            setTitle(title);
        } else {
            mUsePageTitle = true;
        }
        mBrowserView.setBrowserViewClient(new MyBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new MyBrowserChromeClient(mBrowserView));
        // 先登录报表服务，登录页面显示后再加载报表地址
        mBrowserView.loadUrl("https://api-report.example:81/webroot/decision/login/cross/domain?fine_username=appuser&fine_password=YOUR_REPORT_PASSWORD&validity=-2");
    }

    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    private final class MyBrowserViewClient extends BrowserView.BrowserViewClient {

        /**
         * Every link is loaded again inside this same view, and returning true stops any outside
         * browser from handling it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            mBrowserView.loadUrl(url);
            return true;
        }

        /**
         * First commit is the login page, so mIsLogin goes true and the report url loads. The next
         * commit is the report, which reveals the browser and hides the loading view. Any later
         * navigation only takes the else branch again.
         */
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            if (!mIsLogin) {
                mIsLogin = true;
                mBrowserView.loadUrl(reportUrl);
            } else {
                mBrowserView.setVisibility(View.VISIBLE);
                mLoadingView.hide();
            }
        }
    }

    private final class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private MyBrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Titles are applied only when no title extra was given, and null titles are ignored.
            if (title != null && mUsePageTitle) {
                setTitle(title);
            }
        }
    }
}
