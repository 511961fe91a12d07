// Stand-in for the update SDK's update run: asks the update service (the stand-in
// standin.UpdateService, whose address the system property standin.update holds) for a version of
// the app's group newer than the installed one, runs the reminder check (the app's processor if it
// registered one), then shows the configured UIConfirm. Confirming downloads the APK, checks its
// MD5 and hands it to the system installer. startUpdate(background, silent): background is a check
// the user did not start; silent records the answer and asks nobody.
package com.taobao.update.datasource;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.taobao.update.Config;
import com.taobao.update.adapter.UIConfirm;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.processor.ApkUpdateProcessorFactory;
import com.taobao.update.apk.processor.NotifyCheckProcessor;
import com.taobao.update.framework.UpdateRuntime;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateDataSource {
    private static final String TAG = "UpdateSDK";
    private static final UpdateDataSource INSTANCE = new UpdateDataSource();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile MainUpdateData lastFound;

    public static UpdateDataSource getInstance() {
        return INSTANCE;
    }

    /** The newest version the last check found, or null. */
    public MainUpdateData getLastFound() {
        return lastFound;
    }

    public void startUpdate(final boolean background, final boolean silent) {
        final Config config = UpdateRuntime.getConfig();
        if (config == null) {
            Log.w(TAG, "startUpdate before UpdateManager.init");
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                check(config, background, silent);
            }
        });
    }

    private void check(final Config config, boolean background, boolean silent) {
        final Application app = config.application;
        final MainUpdateData data;
        try {
            data = query(config);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "update check failed: " + e.getMessage());
            return;
        }
        lastFound = data;
        if (data == null) {
            Log.i(TAG, "no newer version for group " + config.group);
            if (!background && !silent) {
                toast(app, "已是最新版本");
            }
            return;
        }
        ApkUpdateContext context = new ApkUpdateContext(app);
        context.background = background;
        context.mainUpdate = data;
        ApkUpdateProcessorFactory.getProcessor(NotifyCheckProcessor.class).execute(context);
        if (!context.success) {
            Log.i(TAG, "update " + data.version + " stopped: error " + context.errorCode + ", exceedUpdateTimes " + context.exceedUpdateTimes);
            return;
        }
        if (silent || config.uiConfirmClass == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UIConfirm confirm = (UIConfirm) config.uiConfirmClass.newInstance();
                    confirm.alertForConfirm(data.info, new Action(app, data));
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "cannot make " + config.uiConfirmClass, e);
                }
            }
        });
    }

    private static MainUpdateData query(Config config) throws IOException {
        String service = System.getProperty("standin.update");
        if (service == null || service.isEmpty()) {
            throw new IOException("no update service set (system property standin.update)");
        }
        Application app = config.application;
        int versionCode;
        try {
            versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
        URL url = new URL("http://" + service + "/check?group=" + URLEncoder.encode(String.valueOf(config.group), "UTF-8")
                + "&versionCode=" + versionCode + "&ttid=" + URLEncoder.encode(String.valueOf(config.ttid), "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
                throw new IOException("update service answered " + connection.getResponseCode());
            }
            JSONObject reply;
            try (InputStream in = connection.getInputStream()) {
                reply = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            }
            if (!reply.optBoolean("hasUpdate")) {
                return null;
            }
            MainUpdateData data = new MainUpdateData();
            data.version = reply.optString("version");
            data.versionCode = reply.optInt("versionCode");
            data.info = reply.optString("info");
            data.url = reply.optString("url");
            data.md5 = reply.optString("md5");
            data.size = reply.optLong("size");
            data.remindCount = reply.optInt("remindCount");
            return data;
        } catch (org.json.JSONException e) {
            throw new IOException("bad reply from the update service", e);
        } finally {
            connection.disconnect();
        }
    }

    private void toast(final Application app, final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The user's answer: confirming downloads, checks and installs the version. */
    private class Action implements UserAction {
        private final Application app;
        private final MainUpdateData data;

        Action(Application app, MainUpdateData data) {
            this.app = app;
            this.data = data;
        }

        @Override
        public String getConfirmText() {
            return null;
        }

        @Override
        public String getCancelText() {
            return null;
        }

        @Override
        public void onConfirm() {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    install(app, data);
                }
            });
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "update " + data.version + " put off by the user");
        }
    }

    private void install(Application app, MainUpdateData data) {
        File apk = new File(new File(app.getCacheDir(), "update"), data.versionCode + ".apk");
        try {
            apk.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(data.url).openConnection();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    md5.update(buffer, 0, n);
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            String got = String.format("%032x", new java.math.BigInteger(1, md5.digest()));
            if (!got.equalsIgnoreCase(data.md5)) {
                apk.delete();
                Log.w(TAG, "downloaded APK of " + data.version + " fails its MD5 check");
                toast(app, "更新包校验失败");
                return;
            }
        } catch (Exception e) {
            Log.w(TAG, "download of " + data.version + " failed: " + e.getMessage());
            toast(app, "更新包下载失败");
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final Application context = app;
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    Log.w(TAG, "no installer for the APK: " + e.getMessage());
                }
            }
        });
    }
}
