package com.norvefen.aichat.http;

import java.io.File;

/**
 * Callbacks for one file download: progress updates, the saved file on success, or the exception
 * on failure.
 */
public interface OnDownloadListener {
    /**
     * 下载成功
     */
    void onDownloadSuccess(File file);

    /**
     * @param progress 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载失败
     *
     * @param exception 错误信息
     */
    void onDownloadFailed(Exception exception);
}
