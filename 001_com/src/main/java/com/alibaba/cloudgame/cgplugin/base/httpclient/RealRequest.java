/*
 * Performs one blocking GET or POST with HttpURLConnection and packs the outcome into a
 * RealResponse. Either request can be sent to a given IP instead of the URL's host, while the
 * HTTPS hostname check and, unless the host is itself an IP literal, the Host header keep using
 * the original host. Any exception is caught: the connection is disconnected and the exception is
 * stored in a response whose code stays 0. On success the connection is left open, because the
 * returned streams belong to it and the caller reads them.
 */
package com.alibaba.cloudgame.cgplugin.base.httpclient;

import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.utils.LogUtil;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class RealRequest {
    public static final String METHOD_GET = "GET";
    public static final String MTEHOD_POST = "POST";

    /**
     * Both timeouts are in milliseconds, 20 seconds each, and apply to every request made here.
     */
    public static final int CONNECT_TIMEOUT = 20 * 1000;
    public static final int READ_TIMEOUT = 20 * 1000;

    /**
     * Blocks the calling thread; RequestUtil calls it from its own background thread.
     */
    RealResponse getData(String requestURL, String targetIP, Map<String, String> headerMap) {

        HttpURLConnection urlConnection = null;
        RealResponse mRealResponse = null;
        try {
            URL networkUrl = new URL(requestURL);
            String host = networkUrl.getHost();
            String targetUrl;
            if (TextUtils.isEmpty(targetIP)) {
                urlConnection = (HttpURLConnection) networkUrl.openConnection();
            } else {
                targetUrl = requestURL.replaceFirst(host, targetIP);
                URL realUrl = new URL(targetUrl);
                urlConnection = (HttpURLConnection) realUrl.openConnection();
            }
            LogUtil.d("RealRequest getdata requestURL=" + requestURL);

            // Only the verifier is changed here; the platform's default SSL socket factory is
            // kept.
            if (networkUrl.getProtocol().equals("https")) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(
                        hostnameVerifierFor(host));
            }

            // Skipped when the URL already names an IP literal, since there is then no domain to
            // pass on.
            if (!TextUtils.isEmpty(host) && !isIP(host)) {
                urlConnection.addRequestProperty("Host", host);
            }

            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.setRequestMethod(METHOD_GET);
            urlConnection.setDoInput(true);
            // Applied after the Host header, so a Host entry in headerMap replaces it.
            if (headerMap != null) {
                setHeader(urlConnection, headerMap);
            }
            urlConnection.connect();

            mRealResponse = getRealResponse(urlConnection);

        } catch (Exception e) {
            // The code field keeps its default of 0, which RequestUtil treats as an error.
            mRealResponse = getExceptonResponse(urlConnection, e);
        }

        return mRealResponse;
    }


    RealResponse postData(String requestURL, String targetIP, String body, String bodyType, Map<String, String> headerMap) {

        HttpURLConnection urlConnection = null;
        RealResponse mRealResponse = null;

        try {
            URL networkUrl = new URL(requestURL);
            String host = networkUrl.getHost();
            String targetUrl;

            if (TextUtils.isEmpty(targetIP)) {
                urlConnection = (HttpURLConnection) networkUrl.openConnection();
            } else {
                targetUrl = requestURL.replaceFirst(host, targetIP);
                URL realUrl = new URL(targetUrl);
                urlConnection = (HttpURLConnection) realUrl.openConnection();
            }
            LogUtil.d("QW.Plugin", "RealRequest postData requestURL=" + requestURL);
            if (LogUtil.isLog) {
                LogUtil.d("QW.Plugin", "RealRequest postData headerMap=" + JSONObject.toJSONString(headerMap));
            }

            if (networkUrl.getProtocol().equals("https")) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(
                        hostnameVerifierFor(host));
            }

            if (!TextUtils.isEmpty(host) && !isIP(host)) {
                urlConnection.addRequestProperty("Host", host);
            }

            urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.setRequestMethod(MTEHOD_POST);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);

            if (!TextUtils.isEmpty(bodyType)) {
                // Set before headerMap is applied, so a Content-Type entry in the map takes
                // precedence.
                urlConnection.setRequestProperty("Content-Type", bodyType);
            }
            if (headerMap != null) {
                setHeader(urlConnection, headerMap);
            }
            urlConnection.connect();

            // Written as UTF-8 only when non-empty, after connect but before the response code is
            // requested; closing the writer also closes the connection's output stream.
            if (!TextUtils.isEmpty(body)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8"));
                writer.write(body);
                writer.close();
            }

            mRealResponse = getRealResponse(urlConnection);

        } catch (Exception e) {
            mRealResponse = getExceptonResponse(urlConnection, e);
        }

        return mRealResponse;
    }


    /**
     * Verifies the certificate against the original host rather than the IP the connection used,
     * through the platform's default verifier.
     */
    private static HostnameVerifier hostnameVerifierFor(final String host) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
            }
        };
    }

    private static boolean isIP(String str) {
        if (TextUtils.isEmpty(str))
            return false;

        String regexIPv4 =
                "((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}";
        if (Pattern.matches(regexIPv4, str + "."))
            return true;


        // Handled on its own because splitting :: on itself yields an empty array.
        if ("::".equals(str))
            return true;

        // Full IPv6 form: exactly eight groups of one to four hex digits, matched after appending
        // a colon.
        String regexIPv6 =
                "(([\\da-fA-F]{1,4}):){8}";
        if (Pattern.matches(regexIPv6, str + ":"))
            return true;


        String regexIPv6ShortByLeft =
                "(([\\da-fA-F]{1,4}):){1,7}";
        // Compressed form: the two sides of :: are joined and must make one to seven groups, e.g.
        // fe80::1 gives fe80:1: with two groups. A trailing ::, as in fe80::, splits into one part
        // and returns false.
        String[] tmp = str.split("::");
        if (tmp.length == 2) {
            String left = tmp[0] != null && tmp[0].length() > 0 ? tmp[0] + ":" : "";
            String right = tmp[1];
            if (Pattern.matches(regexIPv6ShortByLeft, left + right + ":"))
                return true;


        }

        return false;
    }

    /**
     * setRequestProperty replaces any earlier value for the same key.
     */
    private void setHeader(HttpURLConnection urlConnection, Map<String, String> headerMap) {
        if (headerMap != null) {
            Set<String> stringSet = headerMap.keySet();
            for (String str : stringSet) {
                urlConnection.setRequestProperty(str, headerMap.get(str));
            }
        }
    }

    /**
     * Only HTTP 200 yields inputStream and contentLength; every other code, including other 2xx
     * codes, fills errorStream instead, which HttpURLConnection may leave null.
     */
    private RealResponse getRealResponse(HttpURLConnection urlConnection) throws IOException {

        RealResponse mRealResponse = new RealResponse();
        mRealResponse.code = urlConnection.getResponseCode();
        if (mRealResponse.code == HttpURLConnection.HTTP_OK) {
            mRealResponse.contentLength = urlConnection.getContentLength();
            mRealResponse.inputStream = urlConnection.getInputStream();
        } else {
            mRealResponse.errorStream = urlConnection.getErrorStream();
        }

        return mRealResponse;
    }

    private RealResponse getExceptonResponse(HttpURLConnection urlConnection, Exception e) {

        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        e.printStackTrace();

        RealResponse mRealResponse = new RealResponse();
        mRealResponse.exception = e;

        return mRealResponse;
    }
}
