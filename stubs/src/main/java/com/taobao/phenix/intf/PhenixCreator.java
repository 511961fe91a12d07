// Stand-in for Phenix's request: the URL, a size limit and the two listeners; fetch() starts it.
// Exactly one listener is called per fetch.
package com.taobao.phenix.intf;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import com.taobao.pexode.Pexode;
import com.taobao.pexode.PexodeResult;
import com.taobao.phenix.animate.AnimatedImageDrawable;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.loader.HttpLoader;
import com.taobao.phenix.request.SchemeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * fetch() here returns nothing, unlike the real Phenix fetch(), which returns a PhenixTicket for
 * cancelling the request. Once a request here is queued, it cannot be stopped and runs until one
 * listener call.
 */
public class PhenixCreator {
    private final Phenix phenix;
    private final String url;
    private int maxWidth;
    private int maxHeight;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;

    PhenixCreator(Phenix phenix, String url) {
        this.phenix = phenix;
        this.url = url;
    }

    /** Decodes to fit in width x height; a size of 0 or less takes the view's size, if any. */
    public PhenixCreator limitSize(View view, int width, int height) {
        maxWidth = width > 0 || view == null ? width : view.getWidth();
        maxHeight = height > 0 || view == null ? height : view.getHeight();
        return this;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        failListener = listener;
        return this;
    }

    public void fetch() {
        final String key = url + "|" + maxWidth + "x" + maxHeight;
        BitmapDrawable cached = url == null ? null : phenix.memoryCache.get(key);
        if (cached != null) {
            if (succListener != null) {
                succListener.onHappen(new SuccPhenixEvent(url, cached, true, false));
            }
            return;
        }
        phenix.loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                load(key);
            }
        });
    }

    private void load(final String key) {
        final byte[] data;
        final boolean[] fromDisk = {false};
        long start = System.currentTimeMillis();
        try {
            data = read(fromDisk);
        } catch (HttpLoader.HttpCodeException e) {
            fail(e.code, FailPhenixEvent.LOAD_FAILED, e.getMessage());
            return;
        } catch (HttpLoader.NoServerException e) {
            fail(0, FailPhenixEvent.NO_LOADER, e.getMessage());
            return;
        } catch (IOException | RuntimeException e) {
            StatMonitor4Phenix.onFailed(url, e);
            fail(0, FailPhenixEvent.LOAD_FAILED, String.valueOf(e.getMessage()));
            return;
        }
        if (!fromDisk[0] && isNetwork()) {
            StatMonitor4Phenix.onLoaded(url, data.length, System.currentTimeMillis() - start);
        }
        Runnable decode = new Runnable() {
            @Override
            public void run() {
                decode(key, data, fromDisk[0]);
            }
        };
        if (phenix.decodeExecutor != null) {
            phenix.decodeExecutor.execute(decode);
        } else {
            decode.run();
        }
    }

    private byte[] read(boolean[] fromDisk) throws IOException {
        if (url == null || url.isEmpty()) {
            throw new IOException("empty url");
        }
        if (SchemeInfo.isAsset(url)) {
            try (InputStream in = phenix.context.getAssets().open(SchemeInfo.unwrapAsset(url))) {
                return Pexode.readFully(in);
            }
        }
        if (!isNetwork()) {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            try (InputStream in = new FileInputStream(path)) {
                return Pexode.readFully(in);
            }
        }
        File cacheFile = new File(phenix.diskCacheDir(), sha1(url));
        if (cacheFile.isFile()) {
            try (InputStream in = new FileInputStream(cacheFile)) {
                fromDisk[0] = true;
                return Pexode.readFully(in);
            }
        }
        HttpLoader loader = phenix.httpLoader;
        if (loader == null) {
            throw new HttpLoader.NoServerException("no HTTP loader set up (TBNetwork4Phenix.setupHttpLoader)");
        }
        byte[] data = loader.load(url);
        try (FileOutputStream out = new FileOutputStream(cacheFile)) {
            out.write(data);
        } catch (IOException e) {
            UnitedLog.log(Log.WARN, "DiskCache", "cannot keep " + url + ": " + e.getMessage());
        }
        return data;
    }

    private void decode(String key, byte[] data, boolean fromDisk) {
        if (!phenix.skipGenericTypeCheck && !looksLikeImage(data)) {
            fail(0, FailPhenixEvent.DECODE_FAILED, "not a known image type");
            return;
        }
        PexodeResult result = Pexode.decode(data, maxWidth, maxHeight);
        if (result == null) {
            fail(0, FailPhenixEvent.DECODE_FAILED, "cannot decode " + data.length + " bytes");
            return;
        }
        final BitmapDrawable drawable = result.frameCount > 1
                ? new AnimatedImageDrawable(phenix.context.getResources(), result.bitmap)
                : new BitmapDrawable(phenix.context.getResources(), result.bitmap);
        phenix.memoryCache.put(key, drawable);
        final SuccPhenixEvent event = new SuccPhenixEvent(url, drawable, false, fromDisk);
        phenix.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (succListener != null) {
                    succListener.onHappen(event);
                }
            }
        });
    }

    private void fail(int httpCode, int resultCode, String message) {
        UnitedLog.log(Log.WARN, "Load", "failed " + url + ": " + message);
        final FailPhenixEvent event = new FailPhenixEvent(url, httpCode, resultCode, message);
        phenix.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failListener != null) {
                    failListener.onHappen(event);
                }
            }
        });
    }

    private boolean isNetwork() {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//");
    }

    private static boolean looksLikeImage(byte[] d) {
        return startsWith(d, 0, new byte[]{(byte) 0x89, 'P', 'N', 'G'}) || startsWith(d, 0, new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff})
                || startsWith(d, 0, new byte[]{'G', 'I', 'F', '8'}) || startsWith(d, 0, new byte[]{'B', 'M'})
                || (startsWith(d, 0, new byte[]{'R', 'I', 'F', 'F'}) && startsWith(d, 8, new byte[]{'W', 'E', 'B', 'P'}));
    }

    private static boolean startsWith(byte[] d, int offset, byte[] prefix) {
        if (d.length < offset + prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (d[offset + i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static String sha1(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            return Integer.toHexString(s.hashCode());
        }
    }
}
