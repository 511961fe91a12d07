// Stand-in for the Aliyun OSS SDK's PutObjectResult: the stored object's ETag and the request id.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {
    public PutObjectResult(String eTag, String requestId) {
        super(eTag, requestId);
    }
}
