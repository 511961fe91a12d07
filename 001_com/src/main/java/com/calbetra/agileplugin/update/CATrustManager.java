/*
 * Lazily builds one process-wide SSLSocketFactory: getInst always returns the same instance, and
 * its factory is made on the first request and reused afterwards.
 */
package com.calbetra.agileplugin.update;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS for plug-in downloads connected by IP: trusts the platform's CA certificates (the caller
 * checks the host name itself).
 */
public class CATrustManager {
    private static CATrustManager sInstance;
    private SSLSocketFactory mSocketFactory;

    public static synchronized CATrustManager getInst() {
        if (sInstance == null) {
            sInstance = new CATrustManager();
        }
        return sInstance;
    }

    public synchronized SSLSocketFactory getSSLSocketFactory() {
        if (mSocketFactory == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the default TrustManagerFactory use the platform's
                // installed CA store.
                factory.init((KeyStore) null);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, factory.getTrustManagers(), null);
                mSocketFactory = context.getSocketFactory();
            } catch (Exception e) {
                // A failure leaves mSocketFactory null and surfaces as an unchecked exception, so
                // the next call tries to build the context again.
                throw new IllegalStateException("no TLS context", e);
            }
        }
        return mSocketFactory;
    }
}
