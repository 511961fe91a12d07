// Stand-in for the Aliyun OSS SDK's result base: the stored object's ETag and the service's request id.
package com.alibaba.sdk.android.oss.model;

public class OSSResult {
    private final String eTag;
    private final String requestId;

    public OSSResult(String eTag, String requestId) {
        this.eTag = eTag;
        this.requestId = requestId;
    }

    public String getETag() {
        return eTag;
    }

    public String getRequestId() {
        return requestId;
    }
}
