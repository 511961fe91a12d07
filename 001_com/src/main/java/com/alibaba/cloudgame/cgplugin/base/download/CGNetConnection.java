/*
 * Supplies the HTTP connections used by the download queue, optionally dialing a pre-resolved IP
 * instead of the URL's host. openConnection must run first, because it creates the
 * HttpURLConnection that every other method uses. For HTTPS it installs the SSL socket factory
 * from CATrustManager and checks the certificate against the original host name, which it also
 * sends in the Host header. The response is read lazily through a buffered stream, and disconnect
 * releases both the stream and the connection.
 */
package com.alibaba.cloudgame.cgplugin.base.download;

import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.base.CGPluginInstallProxy;

import com.alibaba.cloudgame.cgplugin.utils.LogUtil;
import com.calbetra.agileplugin.update.CATrustManager;
import com.taobao.downloader.engine.LoaderEngine;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.util.LoaderUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 下载网络库实现
 *
 */

public class CGNetConnection implements INetConnection {
    private static final String TAG = "CGDownloaderHelper";
    /**
     * Created by openConnection and shared by all later calls on this instance.
     */
    private HttpURLConnection mHttpURLConnection;
    /**
     * Buffered response stream, created on the first read and closed by disconnect.
     */
    private InputStream mInputStream;
    private String requestMethod;
    private String requestURL;
    private String targetUrl;

    @Override
    public void openConnection(String method, String url, int connectTimeout, int readTimeout, boolean followRedirects) throws IOException {
        this.requestURL = url;
        URL networkUrl = new URL(url);
        String host = networkUrl.getHost();

        this.requestMethod = method;

        String targetIP = CGPluginInstallProxy.getInstance().getDownloadIpByUrl(url);

        if (TextUtils.isEmpty(targetIP)) {
            this.targetUrl = url;
            mHttpURLConnection = (HttpURLConnection) networkUrl.openConnection();
        } else {
            this.targetUrl = url.replaceFirst(host, targetIP);
            URL realUrl = new URL(this.targetUrl);
            mHttpURLConnection = (HttpURLConnection) realUrl.openConnection();
        }

        LogUtil.e("CGNetConnection targetUrl=" + targetUrl + ",url = " + url);

        // The protocol comes from the original URL; replacing the host keeps the scheme, so the
        // cast to HttpsURLConnection holds in both branches.
        if (networkUrl.getProtocol().equals("https")) {
            ((HttpsURLConnection) mHttpURLConnection).setSSLSocketFactory(CATrustManager.getInst().getSSLSocketFactory());
            ((HttpsURLConnection) mHttpURLConnection).setHostnameVerifier(
                    hostnameVerifierFor(host));
        }
        // Keeps the original host name in the Host header so the server sees the domain even when
        // the socket goes to an IP.
        addRequestProperty("Host", networkUrl.getHost());

        mHttpURLConnection.setRequestMethod(method);
        mHttpURLConnection.setUseCaches(false);
        mHttpURLConnection.setDoInput(true);
        mHttpURLConnection.setConnectTimeout(connectTimeout);
        mHttpURLConnection.setReadTimeout(readTimeout);
        mHttpURLConnection.setInstanceFollowRedirects(followRedirects);
    }

    /**
     * Ignores the hostname the connection reports, which is the IP when one is used, and verifies
     * the certificate against the original host with the platform's default verifier.
     */
    private static HostnameVerifier hostnameVerifierFor(final String host) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
            }
        };
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // The response stream is fetched only on the first read; later reads reuse the buffered
        // wrapper.
        if (mInputStream == null) {
            InputStream is = mHttpURLConnection.getInputStream();
            if (is == null) {
                throw new IOException("getInputStream is null");
            }
            mInputStream = new BufferedInputStream(is, LoaderEngine.DEFAULT_BUFFER_SIZE);
        }
        return mInputStream.read(buffer);
    }

    @Override
    public void setBody(String contentType, byte[] data) throws IOException {
        if (!TextUtils.isEmpty(contentType)) {
            mHttpURLConnection.addRequestProperty("Content-Type", contentType);
        }

        // Output is enabled and written only for non-empty data, and this must happen before the
        // response is read.
        if (data != null && data.length > 0) {
            mHttpURLConnection.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(mHttpURLConnection.getOutputStream());
            dos.write(data);
            dos.flush();
            LoaderUtil.close(dos);
        }
    }

    /**
     * Wraps an IPv6 literal in brackets for use in a URL, e.g. fe80::1 becomes [fe80::1]; IPv4
     * addresses, already bracketed values and non-IP strings come back unchanged.
     */
    public static String encodeIp(String ip) {
        if (!isIp(ip)) {
            return ip;
        }

        // ipv6
        if (ip.contains(":") && !ip.contains("[")) {
            return String.format("[%s]", ip);
        }
        return ip;
    }

    /**
     * Heuristic check: any string starting with a digit or containing a colon counts as an IP, so
     * a host such as 1a.example also returns true; null or empty returns false.
     */
    public static boolean isIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            if (Character.isDigit(ip.charAt(0))) {
                return true;
            }
            return ip.contains(":");
        }
        return false;
    }

    @Override
    public void addRequestProperty(String s, String s1) {
        mHttpURLConnection.addRequestProperty(s, s1);
    }

    @Override
    public int getResponseCode() throws IOException {
        return mHttpURLConnection.getResponseCode();
    }

    @Override
    public String getHeaderField(String s) {
        return mHttpURLConnection.getHeaderField(s);
    }

    @Override
    public void connect() throws IOException {
        mHttpURLConnection.connect();
    }

    /**
     * Each part is null-checked, so this does nothing if openConnection never ran; close failures
     * are ignored so the connection is still disconnected.
     */
    @Override
    public void disconnect() {
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (Throwable ignored) {
            }
        }

        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
        }
    }
}
