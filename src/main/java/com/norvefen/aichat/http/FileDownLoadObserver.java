package com.norvefen.aichat.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.observers.DefaultObserver;
import okhttp3.ResponseBody;

/**
 * Receives a download from HttpManager.downloadFile: saveFile writes the body to disk off the main
 * thread (reporting progress), then the result or the error arrives on the main thread.
 */
public abstract class FileDownLoadObserver<T> extends DefaultObserver<T> {

    @Override
    public void onNext(T t) {
        onDownLoadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onDownLoadFail(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onDownLoadSuccess(T t);

    public abstract void onDownLoadFail(Throwable throwable);

    /**
     * @param progress 0-100; stays 0 while the length is unknown
     * @param total    body length in bytes, -1 when unknown
     */
    public abstract void onProgress(int progress, long total);

    /**
     * Writes the body to destFileDir/destFileName, replacing an older file of that name.
     */
    public File saveFile(ResponseBody responseBody, String destFileDir, String destFileName) throws IOException {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        long total = responseBody.contentLength();
        long sum = 0;
        int lastProgress = -1;
        try (InputStream is = responseBody.byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    onProgress(progress, total);
                }
            }
            fos.flush();
        } finally {
            responseBody.close();
        }
        return file;
    }
}
