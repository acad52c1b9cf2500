/*
 * WebView with JavaScript and DOM storage enabled that follows a LifecycleOwner. After
 * setLifecycleOwner registers it, ON_RESUME and ON_PAUSE forward to the WebView's own onResume and
 * onPause. ON_DESTROY unregisters the observer and destroys the WebView. The client setters accept
 * only the nested BrowserViewClient and BrowserChromeClient types, which add nothing over
 * WebViewClient and WebChromeClient.
 */
package com.renrivio.zhonghangcai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * 浏览器视图：开启 JavaScript 和 DOM 存储，跟随页面生命周期暂停、恢复和销毁
 */
public class BrowserView extends WebView implements LifecycleEventObserver {

    public BrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    /**
     * Without this call the view never pauses, resumes or destroys itself.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                onResume();
                break;
            case ON_PAUSE:
                onPause();
                break;
            case ON_DESTROY:
                // The observer is removed first so that no later lifecycle event reaches a
                // destroyed WebView.
                source.getLifecycle().removeObserver(this);
                destroy();
                break;
            default:
                break;
        }
    }

    public void setBrowserViewClient(BrowserViewClient client) {
        setWebViewClient(client);
    }

    public void setBrowserChromeClient(BrowserChromeClient client) {
        setWebChromeClient(client);
    }

    public static class BrowserViewClient extends WebViewClient {
    }

    public static class BrowserChromeClient extends WebChromeClient {

        public BrowserChromeClient(BrowserView view) {
        }
    }
}
