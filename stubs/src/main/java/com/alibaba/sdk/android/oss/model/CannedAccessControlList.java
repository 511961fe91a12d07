// Stand-in for the Aliyun OSS SDK's canned object ACLs, written as the header value they stand for.
package com.alibaba.sdk.android.oss.model;

public enum CannedAccessControlList {
    PublicRead("public-read");

    private final String value;

    CannedAccessControlList(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
