// Stand-in for the MTOP SDK's MtopBusiness: sends one MtopRequest over HTTP to the MTOP gateway
// named by the system property "standin.mtop" (host:port; every domain the app sets is mapped to
// it) and reads the reply into an MtopResponse. GET carries "data" in the query, POST in a form
// body; the instance's app key, ttid, utdid, session, time and the request's needEcode go in x-
// headers. A needEcode request that the gateway refuses for its session (SYS_SESSION_EXPIRED) calls
// the login adapter the app set with RemoteLogin, with its UI (the SDK's default, which the app
// keeps), and is sent once more after a successful login with the session the adapter then gives;
// after a failed or cancelled login the caller gets the refusal.
package com.taobao.tao.remotebusiness;

import anet.channel.util.ALog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.taobao.tao.remotebusiness.login.IRemoteLogin;
import com.taobao.tao.remotebusiness.login.IRemoteLoginAdapter;
import com.taobao.tao.remotebusiness.login.LoginContext;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.intf.Mtop;

public class MtopBusiness {
    private static final String GATEWAY_PROPERTY = "standin.mtop";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mtop-request");
        t.setDaemon(true);
        return t;
    });

    private final Mtop mtop;
    private final MtopRequest request;
    private final String ttid;
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    private IRemoteBaseListener listener;
    private MethodEnum method = MethodEnum.GET;
    private int connectionTimeout = 15000;

    private MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid != null ? ttid : mtop.getTtid();
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public MtopBusiness registerListener(IRemoteBaseListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness reqMethod(MethodEnum method) {
        this.method = method;
        return this;
    }

    /** Zero or less keeps the default (15 s). */
    public MtopBusiness setConnectionTimeoutMilliSecond(int timeout) {
        if (timeout > 0) {
            this.connectionTimeout = timeout;
        }
        return this;
    }

    public MtopBusiness addHttpQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    /** Sends on a worker thread; the listener is called on the main thread. */
    public ApiID asyncRequest() {
        EXECUTOR.execute(() -> {
            MtopResponse response = syncRequest();
            IRemoteBaseListener l = listener;
            if (l != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (response.isApiSuccess()) {
                        l.onSuccess(0, response, null, null);
                    } else if (response.isSystemError() || response.isMtopSdkError()) {
                        l.onSystemError(0, response, null);
                    } else {
                        l.onError(0, response, null);
                    }
                });
            }
        });
        return new ApiID();
    }

    /**
     * Sends on the calling thread and returns the response; failures come back as its codes. The
     * login a needEcode request may need runs on the main thread while this one waits.
     */
    public MtopResponse syncRequest() {
        MtopResponse response = send();
        IRemoteLogin login = RemoteLogin.getLogin(mtop);
        if (request.isNeedEcode() && response.isSessionInvalid() && login != null && login(login)) {
            response = send();
        }
        return response;
    }

    /** Asks the app's login adapter for a login on the main thread and waits: true when it succeeded. */
    private static boolean login(IRemoteLogin login) {
        CountDownLatch answered = new CountDownLatch(1);
        boolean[] success = new boolean[1];
        new Handler(Looper.getMainLooper()).post(() -> login.login(new onLoginListener() {
            @Override
            public void onLoginSuccess() {
                success[0] = true;
                answered.countDown();
            }

            @Override
            public void onLoginFail() {
                answered.countDown();
            }

            @Override
            public void onLoginCancel() {
                answered.countDown();
            }
        }, true));
        try {
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return success[0];
    }

    private MtopResponse send() {
        String api = request.getApiName();
        String gateway = System.getProperty(GATEWAY_PROPERTY);
        if (gateway == null || gateway.isEmpty()) {
            return new MtopResponse(api, MtopResponse.NETWORK_ERROR, "no MTOP gateway set (" + GATEWAY_PROPERTY + ")");
        }
        try {
            String data = "data=" + URLEncoder.encode(request.getData() == null ? "{}" : request.getData(), "UTF-8");
            StringBuilder query = new StringBuilder(method == MethodEnum.GET ? "?" + data : "?");
            for (Map.Entry<String, String> e : queryParameters.entrySet()) {
                query.append('&').append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            URL url = new URL("http://" + gateway + "/gw/" + api + "/" + request.getVersion() + "/" + query);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(connectionTimeout);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            setHeaders(conn);
            if (method == MethodEnum.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                }
            }
            ALog.i("mtop", method + " " + url);
            int code = conn.getResponseCode();
            byte[] body;
            try (InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                body = in == null ? new byte[0] : in.readAllBytes();
            }
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
            long date = conn.getHeaderFieldDate("Date", 0);
            if (date > 0) {
                SDKUtils.correctTime(date);
            }
            conn.disconnect();
            MtopResponse response = new MtopResponse(api, code, headers, body);
            if (response.isSessionInvalid()) {
                reportSessionInvalid(conn.getHeaderField("x-session-ret"), conn.getHeaderField("Date"));
            }
            return response;
        } catch (IOException e) {
            return new MtopResponse(api, MtopResponse.NETWORK_ERROR, String.valueOf(e));
        }
    }

    private void setHeaders(HttpURLConnection conn) {
        String sid = mtop.getSid();
        String userId = mtop.getUserId();
        IRemoteLogin login = RemoteLogin.getLogin(mtop);
        if (sid == null && login != null) {
            LoginContext loginContext = login.getLoginContext();
            if (loginContext != null) {
                sid = loginContext.sid;
                userId = loginContext.userId;
            }
        }
        String[][] headers = {{"x-appkey", mtop.getAppKey()}, {"x-app-ver", mtop.getAppVersion()},
                {"x-ttid", ttid}, {"x-utdid", mtop.getUtdid()}, {"x-sid", sid}, {"x-uid", userId},
                {"x-t", String.valueOf(SDKUtils.getCorrectionTime())}, {"x-need-ecode", request.isNeedEcode() ? "1" : null}};
        for (String[] header : headers) {
            if (header[1] != null) {
                conn.setRequestProperty(header[0], header[1]);
            }
        }
    }

    private void reportSessionInvalid(String sessionRet, String date) {
        IRemoteLogin login = RemoteLogin.getLogin(mtop);
        if (login instanceof IRemoteLoginAdapter) {
            Bundle bundle = new Bundle();
            bundle.putString("x-session-ret", sessionRet);
            bundle.putString("Date", date);
            ((IRemoteLoginAdapter) login).setSessionInvalid(bundle);
        }
    }
}
