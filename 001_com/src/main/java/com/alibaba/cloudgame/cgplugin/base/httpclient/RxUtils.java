/*
 * TrustAllHostnameVerifier accepts every hostname: verify returns true whatever hostname and
 * session it receives.
 */
package com.alibaba.cloudgame.cgplugin.base.httpclient;

import android.annotation.SuppressLint;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class RxUtils {

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        @SuppressLint("BadHostnameVerifier")
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }
}
