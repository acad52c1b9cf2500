/*
 * Loads the company home page into an embedded browser, hides parts of the page header once
 * loading finishes, and sends links tapped inside it to BrowserActivity instead of navigating in
 * place. The loading view shown in initView stays until onPageFinished hides it.
 */
package com.renrivio.zhonghangcai.ui.fragment;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseFragment;
import com.renrivio.zhonghangcai.ui.activity.BrowserActivity;
import com.renrivio.zhonghangcai.ui.activity.HomeActivity;
import com.renrivio.zhonghangcai.view.BrowserView;
import com.renrivio.zhonghangcai.view.StatusLayout;

public final class HomeFragment extends BaseFragment<HomeActivity> {

    private BrowserView browserView;
    private StatusLayout statusLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        browserView = findViewById(R.id.bv_home);
        statusLayout = findViewById(R.id.sl_home);
        statusLayout.showLoading();
        browserView.setLifecycleOwner(this);
        browserView.setBrowserViewClient(new HomeBrowserViewClient());
        browserView.setBrowserChromeClient(new BrowserView.BrowserChromeClient(browserView));

        String url = "https://www.company.example";
        browserView.loadUrl(url);
    }

    private void hideWebNavBar() {
        // Hides the first element with class ap_head, and replaces the class of the first
        // 'h_banner column' element so that styles for those classes no longer match it.
        String script = "document.getElementsByClassName('ap_head')[0].style.display='none';" + "document.getElementsByClassName('h_banner column')[0].className='1'";
        browserView.evaluateJavascript(script, null);
    }

    private class HomeBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Both branches return true, so this view never navigates itself: matching links open
            // in BrowserActivity, and all other links are ignored.
            if (url.contains("company.example")) {
                BrowserActivity.start(getContext(), url);
                return true;
            } else {
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideWebNavBar();
            statusLayout.hide();
        }
    }
}
