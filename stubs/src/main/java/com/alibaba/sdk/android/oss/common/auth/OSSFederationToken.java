// Stand-in for the Aliyun OSS SDK's STS credentials. The expiration is read as an ISO-8601 UTC
// time ("yyyy-MM-dd'T'HH:mm:ss", optional 'Z'); one that does not parse counts as expired, so the
// token serves the request at hand and is asked for again next time.
package com.alibaba.sdk.android.oss.common.auth;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class OSSFederationToken {
    private final String accessKeyId;
    private final String secretKeyId;
    private final String securityToken;
    private long expiration;

    public OSSFederationToken(String accessKeyId, String secretKeyId, String securityToken, String expirationInGMTFormat) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
        try {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.expiration = iso.parse(expirationInGMTFormat).getTime();
        } catch (Exception e) {
            this.expiration = 0;
        }
    }

    public String getTempAK() {
        return accessKeyId;
    }

    public String getTempSK() {
        return secretKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /** True until five minutes before the expiration. */
    public boolean isValid() {
        return expiration - 300_000L > System.currentTimeMillis();
    }
}
