// Stand-in for the Aliyun OSS SDK's STS provider bound to an auth server URL. The app replaces
// getFederationToken with its own request, so the fetch itself is left to the subclass.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public abstract class OSSAuthCredentialsProvider implements OSSCredentialProvider {
    private String authServerUrl;

    public OSSAuthCredentialsProvider(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public void setAuthServerUrl(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    @Override
    public abstract OSSFederationToken getFederationToken() throws ClientException;
}
