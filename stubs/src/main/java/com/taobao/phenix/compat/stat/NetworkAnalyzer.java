// Stand-in for Phenix's network analyzer: the app tells the traffic monitor the names of the
// network's extra fields and which throwables mean which failure.
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
    String keyOfSendBefore();

    String keyOfServerRt();

    String keyOfHitCdnCache();

    String keyOfFirstData();

    String keyOfConnectType();

    String keyOfCdnIpPort();

    String keyOfResponseCode();

    boolean isReadTimeoutException(Throwable th);

    boolean isCertificateException(Throwable th);

    boolean isInvalidHostException(Throwable th);

    boolean isConnectTimeoutException(Throwable th);

    boolean isInvalidUrlException(Throwable th);

    boolean isIndifferentException(Throwable th);

    boolean isNoNetworkException(Throwable th);
}
