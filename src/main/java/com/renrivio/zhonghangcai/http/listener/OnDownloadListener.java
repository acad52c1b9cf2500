/*
 * Download events in order: start, progress, then either complete or error, and onEnd last in both
 * cases.
 */
package com.renrivio.zhonghangcai.http.listener;

import java.io.File;

/**
 * 下载回调（主线程）：onEnd 在完成或出错之后
 */
public interface OnDownloadListener {

    void onStart(File file);

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
