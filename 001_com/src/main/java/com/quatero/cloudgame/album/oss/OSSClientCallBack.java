package com.quatero.cloudgame.album.oss;

/**
 * Outcome of one upload: progress, then either the uploaded file's URL or a failure.
 */
public interface OSSClientCallBack {
    void onProgress(long currentSize, long totalSize);

    void onSucess(String url);

    void onFail();
}
