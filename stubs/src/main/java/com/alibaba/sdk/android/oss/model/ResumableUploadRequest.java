// Stand-in for the Aliyun OSS SDK's resumable upload: the file goes up in parts, and the parts
// already sent are recorded in a file under the record directory so a new attempt skips them.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

public class ResumableUploadRequest extends OSSRequest {
    private final String recordDirectory;
    private OSSProgressCallback<ResumableUploadRequest> progressCallback;

    public ResumableUploadRequest(String bucketName, String objectKey, String uploadFilePath, String recordDirectory) {
        super(bucketName, objectKey, uploadFilePath);
        this.recordDirectory = recordDirectory;
    }

    /** Nothing cancels an upload in this stand-in, so the record is always kept until done. */
    public void setDeleteUploadOnCancelling(Boolean deleteUploadOnCancelling) {
    }

    public void setProgressCallback(OSSProgressCallback<ResumableUploadRequest> progressCallback) {
        this.progressCallback = progressCallback;
    }

    public String getRecordDirectory() {
        return recordDirectory;
    }

    public OSSProgressCallback<ResumableUploadRequest> getProgressCallback() {
        return progressCallback;
    }
}
