package com.hjq.http.listener;

import java.io.File;

/**
 * Stand-in for EasyHttp's download listener. Called on the main thread.
 */
public interface OnDownloadListener {

    void onDownloadStart(File file);

    void onDownloadProgressChange(File file, int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail(File file, Throwable throwable);
}
