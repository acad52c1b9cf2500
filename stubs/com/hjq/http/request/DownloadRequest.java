package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.exception.ResponseException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for EasyHttp's download request: streams the response body into the file and reports
 * start, progress, success or failure on the main thread.
 */
public final class DownloadRequest extends HttpRequest<DownloadRequest> {

    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner, HttpMethod.GET);
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    public DownloadRequest start() {
        post(() -> mListener.onDownloadStart(mFile));
        // Unlike EasyHttp, which cancels the call once the lifecycle is destroyed, this stub
        // finishes the download and only drops the callbacks.
        EXECUTOR.execute(() -> {
            try (Response response = execute(mMethod)) {
                if (!response.isSuccessful()) {
                    throw new ResponseException(response.message(), response);
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        done += read;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            post(() -> mListener.onDownloadProgressChange(mFile, progress));
                        }
                    }
                }
                post(() -> mListener.onDownloadSuccess(mFile));
            } catch (Exception e) {
                mFile.delete();
                post(() -> mListener.onDownloadFail(mFile, e));
            }
        });
        return this;
    }
}
