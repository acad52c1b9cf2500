/*
 * Opens a web page only after a single sign-on call. It posts the device id to a report login
 * endpoint and stores the returned cookie value in the WebView cookie store for the report host.
 * Only then does it load the requested URL. The status layout shows loading from initView until a
 * page finishes, or shows an error if the login or its JSON parsing fails. An explicit title from
 * the intent is kept ahead of the page's own title.
 */
package com.renrivio.zhonghangcai.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.renrivio.zhonghangcai.R;
import com.renrivio.zhonghangcai.base.BaseActivity;
import com.renrivio.zhonghangcai.http.BsSessionManager;
import com.renrivio.zhonghangcai.util.SystemUtil;
import com.renrivio.zhonghangcai.view.BrowserView;
import com.renrivio.zhonghangcai.view.StatusLayout;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 带单点登录的浏览器界面，设置cookies后加载页面
 */
public final class BrowserWithLoginActivity extends BaseActivity {
    private BrowserView browserView;
    private StatusLayout statusLayout;
    /**
     * Title passed by the caller. When it is non-null, it overrides every title the page reports.
     */
    private String defaultTitle;

    /**
     * A null or empty URL returns early, so no screen opens. This overload passes no title, so
     * page titles are shown.
     */
    public static void start(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, BrowserWithLoginActivity.class);
        intent.putExtra("url", url);

        //如果没有在Activity任务栈中添加这个标志，会导致无法在非Activity中获取上下文问题
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Same as the one-argument form but also passes a title. A null title behaves like the first
     * overload.
     */
    public static void start(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BrowserWithLoginActivity.class);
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
        browserView = findViewById(R.id.bv_browser);
        statusLayout = findViewById(R.id.sl_browser);
        // Loading is shown first, so a null URL leaves the screen in the loading state, because
        // nothing later hides it.
        statusLayout.showLoading();

        browserView.setLifecycleOwner(this);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            return;
        }
        defaultTitle = getIntent().getStringExtra("title");
        // Both clients are set before loadUrlWithLogin runs, so the first page's finish and title
        // callbacks reach them.
        browserView.setBrowserViewClient(new MyBrowserViewClient());
        browserView.setBrowserChromeClient(new MyBrowserChromeClient(browserView));
        loadUrlWithLogin(url);
    }

    private void loadUrlWithLogin(String url) {
        // The request body carries only the device id, under the key uid.
        FormBody formBody = new FormBody.Builder()
                .add("uid", SystemUtil.getDeviceId(this))
                .build();
        Request request = new Request.Builder()
                .url("https://api-matrix.service.example:81/business/sso/report")
                .post(formBody)
                .build();
        // The login runs off the main thread; its answer comes back on it.
        BsSessionManager.getInstance().request(request, new BsSessionManager.RequestCallback() {
            @Override
            public void onSuccess(String body) {
                try{
                    // The body is read as JSON with a boolean flag and a string msg. A non-JSON
                    // body or a missing key throws and ends in the catch, which shows the
                    // exception message.
                    JSONObject jsonObject = new JSONObject(body);
                    CookieManager cookieManager = CookieManager.getInstance();
                    if(jsonObject.getBoolean("flag")){
                        // On success, msg is used as the raw cookie string for the report host.
                        // flush runs before loadUrl so the stored cookie is in place when the page
                        // request starts.
                        cookieManager.setCookie("https://api-report.service.example",
                                jsonObject.getString("msg"));
                        cookieManager.flush();
                        browserView.loadUrl(url);
                    }else {
                        // A false flag means the server refused the sign-on, so the page is never
                        // loaded.
                        statusLayout.showError("报表单点登录失败");
                    }
                }catch(Exception e){
                    statusLayout.showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(String message) {
                statusLayout.showError(message);
            }
        });
    }

    private class MyBrowserViewClient extends BrowserView.BrowserViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page. The first one ends the loading state started in
            // initView.
            statusLayout.hide();
        }
    }

    private class MyBrowserChromeClient extends BrowserView.BrowserChromeClient {

        private MyBrowserChromeClient(BrowserView browserView) {
            super(browserView);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The intent title wins over any page title, and a null page title leaves the current
            // title unchanged.
            if (defaultTitle != null) {
                setTitle(defaultTitle);
            } else if (title != null) {
                setTitle(title);
            }
        }
    }
}
