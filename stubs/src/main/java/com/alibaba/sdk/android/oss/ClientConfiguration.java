// Stand-in for the Aliyun OSS SDK's client settings. Timeouts, concurrency and retries are used by
// OSSClient; the HTTP-DNS switch and the proxy host are not kept, since every OSS host is mapped
// to the bucket stand-in ("standin.oss").
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int connectionTimeout = 60000;
    int socketTimeout = 60000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;

    public void setHttpDnsEnable(boolean httpDnsEnable) {
    }

    public void setProxyHost(String proxyHost) {
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        this.maxErrorRetry = maxErrorRetry;
    }
}
