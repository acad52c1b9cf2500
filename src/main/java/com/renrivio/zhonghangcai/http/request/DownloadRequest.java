/*
 * Downloads a file through the library's download request, which is created once in the
 * constructor and receives the method, file and listener settings as they are chained. The
 * listener bridge turns the library's events into OnDownloadListener calls, always ending with
 * onEnd. start() attaches the shared path and parameters and starts the download.
 */
package com.renrivio.zhonghangcai.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyHttp;
import com.hjq.http.model.HttpMethod;
import com.renrivio.zhonghangcai.http.listener.OnDownloadListener;

import java.io.File;

/**
 * 下载请求：由 com.hjq.http 的下载写入文件
 */
public final class DownloadRequest extends HttpRequest<DownloadRequest> {

    private final com.hjq.http.request.DownloadRequest mRequest;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        // Made up front so that every setter below acts on this same library request.
        mRequest = EasyHttp.download(lifecycleOwner);
    }

    public DownloadRequest method(String method) {
        // HttpMethod.valueOf needs an exact constant name such as "GET"; any other text throws
        // IllegalArgumentException.
        mRequest.method(HttpMethod.valueOf(method));
        return this;
    }

    public DownloadRequest file(File file) {
        mRequest.file(file);
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mRequest.listener(new com.hjq.http.listener.OnDownloadListener() {

            @Override
            public void onDownloadStart(File file) {
                listener.onStart(file);
            }

            @Override
            public void onDownloadProgressChange(File file, int progress) {
                listener.onProgress(file, progress);
            }

            @Override
            public void onDownloadSuccess(File file) {
                listener.onComplete(file);
                // onEnd follows success here, and error below, so end-of-download cleanup runs on
                // either path.
                listener.onEnd(file);
            }

            @Override
            public void onDownloadFail(File file, Throwable throwable) {
                // A Throwable that is not an Exception, such as an Error, is wrapped so the
                // listener always gets an Exception.
                listener.onError(file, throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
                listener.onEnd(file);
            }
        });
        return this;
    }

    public void start() {
        // The path and params set through api and addParams are attached only now.
        mRequest.api(mApi).start();
    }

    @Override
    protected com.hjq.http.request.HttpRequest<?> createRequest() {
        return mRequest;
    }
}
