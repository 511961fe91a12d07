// Stand-in for the Aliyun OSS SDK's request base: the bucket, object key and local file of an
// upload, the object's metadata, and whether the client checks the CRC-64 the service reports
// against the data it sent.
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {
    public enum CRC64Config {
        YES, NO
    }

    private final String bucketName;
    private final String objectKey;
    private final String uploadFilePath;
    private ObjectMetadata metadata = new ObjectMetadata();
    private CRC64Config crc64 = CRC64Config.NO;

    OSSRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public void setCRC64(CRC64Config crc64) {
        this.crc64 = crc64;
    }

    public void setMetadata(ObjectMetadata metadata) {
        this.metadata = metadata;
    }

    public CRC64Config getCRC64() {
        return crc64;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public ObjectMetadata getMetadata() {
        return metadata;
    }
}
