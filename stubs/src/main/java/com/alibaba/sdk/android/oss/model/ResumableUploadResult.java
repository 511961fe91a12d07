// Stand-in for the Aliyun OSS SDK's ResumableUploadResult: the stored object's ETag and the request id.
package com.alibaba.sdk.android.oss.model;

public class ResumableUploadResult extends OSSResult {
    public ResumableUploadResult(String eTag, String requestId) {
        super(eTag, requestId);
    }
}
