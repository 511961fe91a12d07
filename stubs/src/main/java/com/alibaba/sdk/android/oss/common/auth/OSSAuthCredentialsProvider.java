// Stand-in for the Aliyun OSS SDK's STS provider bound to an auth server URL. The app replaces
// getFederationToken with its own request, so the fetch itself, and with it the URL, is left to the
// subclass.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSAuthCredentialsProvider implements OSSCredentialProvider {
    public OSSAuthCredentialsProvider(String authServerUrl) {
    }

    public void setAuthServerUrl(String authServerUrl) {
    }

    @Override
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
