/*
 * Shows a web page in BrowserView, with a loading view over it until the page finishes. Callers
 * use start, which passes the url and an optional title as extras; without a title, the page's own
 * title fills the header. The view client tracks failure per page so that a failed load keeps the
 * failure view showing. Any URL containing flowsReceipt.html closes the screen instead of loading.
 */
package com.renrivio.zhonghangcai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.view.BrowserView;
import com.renrivio.zhonghangcai.view.LoadingView;

public class BrowserActivity extends BaseActivity{

    private BrowserView mBrowserView;
    private LoadingView mLoadingView;
    private TextView tv_browser_title;
    /**
     * True only when no title extra was given; it lets page titles overwrite the header.
     */
    private boolean mTitleFlag;
    /** Set when the page being loaded fails, so its finish keeps the failure in sight. */
    private boolean mLoadFailed;
    public static void start(Context context,String url){
        // A null or empty url returns without starting anything. A non-Activity context needs
        // NEW_TASK to start an activity.
        if(TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String url, String title) {
        if(TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_old);
        mLoadingView = findViewById(R.id.loadingView_browser);
        mBrowserView = findViewById(R.id.wv_browser_view);
        tv_browser_title = findViewById(R.id.tv_browser_title);
        mLoadingView.showLoading();
        mBrowserView.setLifecycleOwner(this);
        // The page stays invisible until it finishes without error, so the user sees the loading
        // view instead of a half-drawn page.
        mBrowserView.setVisibility(View.INVISIBLE);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // This fallback covers a missing url extra. start never sends null, so it only applies to
        // launches that skip start.
        if (url == null ) url = "http://baidu.com";
        if(title!=null){
            tv_browser_title.setText(title);
        }else{
            mTitleFlag  = true;
        }
        mBrowserView.setBrowserViewClient(new MyBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new MyBrowserChromeClient(mBrowserView));
        mBrowserView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; the activity handles the key and closes only when
        // no history is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBrowserView.canGoBack()) {
            mBrowserView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /*** 网页视图客户端
     */
    private class MyBrowserViewClient extends BrowserView.BrowserViewClient {
        /*** 开始加载*/
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The flag is reset at each page start, so an error on an earlier page does not block
            // showing a later one.
            mLoadFailed = false;
        }
        /*** 访问错误*/
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            mLoadingView.showFailure(description);
        }

        /*** 页面加载完毕*/
        @Override
        public void onPageFinished(WebView view, String url) {
            // For example, onReceivedError followed by onPageFinished for the same page leaves the
            // failure view up and the page hidden.
            if (mLoadFailed) return;
            mBrowserView.setVisibility(View.VISIBLE);
            mLoadingView.hide();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This is a substring match, so the fragment anywhere in the URL, query included,
            // closes the screen.
            if(url.contains("flowsReceipt.html")){
                finish();
                return true;
            }else {
                // Every other URL loads in this same view; returning true tells WebView that the
                // load is already handled.
                mBrowserView.loadUrl(url);
                return true;
            }
        }
    }

    private class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {
        private MyBrowserChromeClient(BrowserView mBrowserView) {
            super(mBrowserView);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (title != null&&mTitleFlag) {
                tv_browser_title.setText(title);
            }
        }
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {}
    }
}
