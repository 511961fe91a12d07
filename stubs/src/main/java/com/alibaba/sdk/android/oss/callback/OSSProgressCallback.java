// Stand-in for the Aliyun OSS SDK's upload progress callback (bytes sent, total bytes).
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
