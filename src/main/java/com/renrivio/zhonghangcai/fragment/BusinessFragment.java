/*
 * Hosts the business web page in a browser view, hidden behind a loading view until it finishes
 * loading without error. initView builds mUrl from a fixed address plus the device id, installs
 * both clients and then loads it. The view client shares mLoadFailed across its callbacks: it is
 * cleared on start, set on error and checked on finish. Tapped links get the device id appended; a
 * link that then equals mUrl is loaded in this view, and any other opens BrowserActivity.
 */
package com.renrivio.zhonghangcai.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.ui.BrowserActivity;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.BrowserView;
import com.renrivio.zhonghangcai.view.LoadingView;

public class BusinessFragment extends BaseFragment {

    private BrowserView mBrowserView;
    /**
     * Starting address, kept so shouldOverrideUrlLoading can tell a reload of this page from a
     * link to elsewhere.
     */
    private String mUrl;
    private LoadingView mLoadingView;
    /** Set when the page being loaded fails, so its finish keeps the failure in sight. */
    private boolean mLoadFailed;

    @Override
    protected void initView() {
        mBrowserView = findViewById(R.id.webView);
        mLoadingView = findViewById(R.id.loadingView);

        mUrl = "http://app.portal.example:81/business.htm?uid=" + SystemUtil.getDeviceId(getContext());

        mLoadingView.showLoading();

        mBrowserView.setLifecycleOwner(this);
        //隐藏，加载完毕后显示
        mBrowserView.setVisibility(View.INVISIBLE);
        mBrowserView.setBrowserViewClient(new MyBrowserViewClient());
        mBrowserView.setBrowserChromeClient(new MyBrowserChromeClient(mBrowserView));

        mBrowserView.loadUrl(mUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_fragmet;
    }


    private static class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private MyBrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {

        }
    }

    private class MyBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The parameter itself is reassigned, so both the comparison and the address passed to
            // BrowserActivity carry the "&uid=" suffix with the device id.
            url += "&uid=" + SystemUtil.getDeviceId(getContext());
            if (mUrl.equals(url)) {
                // Returning false after an explicit loadUrl keeps the navigation inside this view
                // rather than opening a new activity.
                mBrowserView.loadUrl(url);
                return false;
            }
            // The address goes to BrowserActivity under the "url" extra, and returning true stops
            // this view from following the link.
            Intent intent = new Intent(view.getContext(), BrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mLoadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            mLoadingView.showFailure(description);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // When onReceivedError has fired for this load, the failure shown by the loading view
            // is kept and the browser is not revealed.
            if (mLoadFailed) {
                return;
            }
            mBrowserView.setVisibility(View.VISIBLE);
            mLoadingView.hide();
        }
    }
}
