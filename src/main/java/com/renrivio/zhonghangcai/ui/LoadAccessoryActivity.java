/*
 * Displays a file in a WebView, titled with the filename extra and loaded from the url extra. The
 * client shows the loading view and hides the page at each page start, then reverses that at each
 * page finish.
 */
package com.renrivio.zhonghangcai.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.view.LoadingView;

public class LoadAccessoryActivity extends BaseActivity {
    private LoadingView mLoadingView;
    private WebView mWebView;
    String filename;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_accessory);
        mLoadingView = findViewById(R.id.loadingView);
        TextView filename_text = findViewById(R.id.titleText_load_accessory);
        filename = getIntent().getStringExtra("filename");
        url = getIntent().getStringExtra("url");
        filename_text.setText(filename);

        mWebView = findViewById(R.id.load_webview);
        mWebView.loadUrl(url);
        // JavaScript, pinch zoom and wide-viewport overview mode are enabled so that wide
        // documents open zoomed out to the screen width and can be enlarged.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Setting a client replaces the default behaviour, so links open inside this WebView, and
        // this client swaps the loading view and the page.
        mWebView.setWebViewClient(new WebViewWebClient());

    }

    private class WebViewWebClient extends WebViewClient {

        /**
         * 开始访问页面
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // This runs at every page start, so the page is hidden again until the next finish.
            mLoadingView.showLoading("正在加载");
            mWebView.setVisibility(View.INVISIBLE);
        }

        /**
         * 完成访问页面
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mLoadingView.hide();
            mWebView.setVisibility(View.VISIBLE);
        }
    }
}
