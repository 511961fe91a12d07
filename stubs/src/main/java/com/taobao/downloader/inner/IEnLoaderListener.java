// Stand-in for the downloader SDK's listener of one download; called on the download thread.
package com.taobao.downloader.inner;

public interface IEnLoaderListener {
    void onStart();

    void onProgress(long currentLength, long totalLength);

    void onPaused(boolean byUser);

    void onCompleted(boolean fromCache, long elapsedMillis, String filePath);

    void onError(int errorCode, String message);

    void onCanceled();
}
