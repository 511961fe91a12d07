// Stand-in for Phenix's network loader set-up. The loader reads http(s) images with
// HttpURLConnection. Any host the app names is mapped to the image CDN stand-in whose address the
// system property standin.imagecdn holds (see standin.ImageCdn); only this machine's loopback
// addresses are called as given. Network failures come out as the Mtop*Exception kinds.
package com.taobao.phenix.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.HttpLoader;
import com.taobao.pexode.Pexode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Unlike the real Phenix network loader, which does not read the system property standin.imagecdn,
 * this stub calls only loopback hosts as given and sends every other host's path and query to the
 * address in that property. When the property is unset or empty, it fails with NoServerException.
 */
public class TBNetwork4Phenix implements HttpLoader {
    private final Context context;

    private TBNetwork4Phenix(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setupHttpLoader(Context context) {
        Phenix.instance().setHttpLoader(new TBNetwork4Phenix(context));
    }

    /** The URL to call for an image URL, or null when no server is set up for its host. */
    static String route(String url) throws MalformedURLException {
        URL u = new URL(url.startsWith("//") ? "https:" + url : url);
        String host = u.getHost();
        if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
            return url;
        }
        String cdn = System.getProperty("standin.imagecdn");
        if (cdn == null || cdn.isEmpty()) {
            return null;
        }
        return "http://" + cdn + u.getFile();
    }

    @Override
    public byte[] load(String url) throws IOException {
        String target;
        try {
            target = route(url);
        } catch (MalformedURLException e) {
            throw new MtopInvalidUrlException(url);
        }
        if (target == null) {
            throw new HttpLoader.NoServerException("no image CDN stand-in set (system property standin.imagecdn) for " + url);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpLoader.HttpCodeException(code, connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                return Pexode.readFully(in);
            }
        } catch (HttpLoader.HttpCodeException e) {
            throw e;
        } catch (SocketTimeoutException e) {
            throw e.getMessage() != null && e.getMessage().toLowerCase().contains("connect")
                    ? new MtopConnectTimeoutException(e.getMessage()) : new MtopReadTimeoutException(String.valueOf(e.getMessage()));
        } catch (UnknownHostException e) {
            throw new MtopInvalidHostException(e.getMessage());
        } catch (SSLException e) {
            throw new MtopCertificateException(e.getMessage());
        } catch (IOException e) {
            throw new MtopIndifferentException(hasNetwork() ? 0 : MtopIndifferentException.NO_NETWORK, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
