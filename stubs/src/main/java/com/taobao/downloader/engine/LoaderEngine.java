// Stand-in for the downloader SDK's engine: fetches a URL with a GET through a fresh instance of the
// configured INetConnection, into folder/name, trying again
// as the retry policy allows, and reports to the listener. A non-200 answer is an error with the
// HTTP status as its code; a failure to connect or write is -1.
package com.taobao.downloader.engine;

import com.taobao.downloader.inner.IEnLoaderListener;
import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LoaderEngine {
    public static final int DEFAULT_BUFFER_SIZE = 8192;

    private LoaderEngine() {
    }

    public static void download(String url, String folder, String name, boolean useCache, IEnLoaderListener listener,
                                Class<? extends INetConnection> connectionClass, IRetryPolicy retryPolicy) {
        long start = System.currentTimeMillis();
        File target = new File(folder, name);
        listener.onStart();
        if (useCache && target.isFile()) {
            listener.onCompleted(true, 0, target.getAbsolutePath());
            return;
        }
        int retries = retryPolicy == null ? 0 : retryPolicy.getRetryCount();
        int code = -1;
        String message = "";
        for (int attempt = 0; attempt <= retries; attempt++) {
            INetConnection connection = null;
            try {
                connection = connectionClass.getDeclaredConstructor().newInstance();
                connection.openConnection("GET", url, retryPolicy == null ? 20000 : retryPolicy.getConnectTimeout(),
                        retryPolicy == null ? 20000 : retryPolicy.getReadTimeout(), true);
                connection.connect();
                code = connection.getResponseCode();
                if (code != 200) {
                    message = "HTTP " + code + " for " + url;
                    continue;
                }
                String length = connection.getHeaderField("Content-Length");
                long total = length == null ? -1 : Long.parseLong(length);
                File part = new File(folder, name + ".part");
                part.getParentFile().mkdirs();
                long done = 0;
                try (OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                    for (int n; (n = connection.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        listener.onProgress(done, total);
                    }
                }
                if (!part.renameTo(target) && !(target.delete() && part.renameTo(target))) {
                    throw new IOException("cannot move the download to " + target);
                }
                listener.onCompleted(false, System.currentTimeMillis() - start, target.getAbsolutePath());
                return;
            } catch (Exception e) {
                code = -1;
                message = String.valueOf(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        listener.onError(code, message);
    }
}
