// Stand-in for the downloader SDK's retry policy: extra attempts and the two timeouts (ms).
package com.taobao.downloader.inner;

public interface IRetryPolicy {
    int getRetryCount();

    int getConnectTimeout();

    int getReadTimeout();
}
