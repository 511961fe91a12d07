// Stand-in for the Aliyun OSS SDK's source of credentials, asked by OSSClient on its worker thread.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public interface OSSCredentialProvider {
    OSSFederationToken getFederationToken() throws ClientException;
}
