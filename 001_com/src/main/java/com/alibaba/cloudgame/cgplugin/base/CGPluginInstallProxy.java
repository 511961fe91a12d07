/*
 * Coordinates plug-in installation and update as a single shared instance. init loads a cached
 * host-to-IP resolver answer from shared preferences and keeps it only if it is stamped with
 * today's date. It then installs a downloader and an HTTP client into AgileHttpUtils; if no answer
 * is cached, each fetches one first, then hands off to CGDownloaderHelper or to loadPlugin with
 * the resolved IP. Plug-ins report back through addInstalledPlugin and addUpdatedPlugin, which
 * count names against the plug-in total to trigger cleanup, monitor events and upgrade dialogs. An
 * optional network receiver re-runs plug-ins that are not yet installed when connectivity returns;
 * init must run first because it sets the context and download helper.
 */
package com.alibaba.cloudgame.cgplugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.CGPluginManager;
import com.alibaba.cloudgame.cgplugin.base.download.CGDownloaderHelper;
import com.alibaba.cloudgame.cgplugin.base.httpclient.CallBackUtil;
import com.alibaba.cloudgame.cgplugin.base.httpclient.RealResponse;
import com.alibaba.cloudgame.cgplugin.base.httpclient.UrlHttpUtil;
import com.alibaba.cloudgame.cgplugin.base.network.DnsItem;
import com.alibaba.cloudgame.cgplugin.base.network.DnsResponse;
import com.alibaba.cloudgame.cgplugin.base.network.ErrorResponse;
import com.alibaba.cloudgame.cgplugin.ui.CGPluginDialog;
import com.alibaba.cloudgame.cgplugin.utils.LifecycleCallbackAdapter;
import com.alibaba.cloudgame.cgplugin.utils.LogUtil;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.network.AgileHttpUtils;
import com.calbetra.agileplugin.network.IDownloader;
import com.calbetra.agileplugin.network.IHttpClient;
import com.calbetra.agileplugin.network.ResponseData;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CGPluginInstallProxy {
    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Created eagerly; onAllPluginReady reaches the download helper through this field, so the
     * instance that init ran on must be this one.
     */
    private static CGPluginInstallProxy sPluginManager = new CGPluginInstallProxy();
    /**
     * When true, getDownloadIpByUrl returns an empty string without looking up the host.
     */
    private boolean isFail = false;
    /**
     * Wall-clock time taken at init; it is passed unchanged to the all-success monitor event.
     */
    private long mInstalledTime;
    /**
     * Distinct names of installed plug-ins for the current round, guarded by the instance lock;
     * its size is compared with the plug-in total.
     */
    private List<String> mInstalledList = new ArrayList<>();
    /**
     * Distinct names of plug-ins that finished updating; unlike the installed list, init does not
     * clear it.
     */
    private List<String> mUpdatedList = new ArrayList<>();
    /**
     * Set when any plug-in reports upgrade type 11; it takes precedence over the restart flag when
     * the dialog is chosen.
     */
    private boolean mNeedShowUpgradeDialog;
    private boolean mNeedRestartApp;
    /**
     * Holds the note from the most recent call with type 11 or 12; later calls overwrite earlier
     * notes.
     */
    private String mUpgradeNote;
    private NetWorkChangeReceiver mNetWorkChangeReceiver;
    //下载器
    private CGDownloaderHelper mDownloadHelper;

    /**
     * Cached resolver answer; null means no answer for today, so the next download or request
     * fetches one first. Its mValidTime holds the yyyy-MM-dd date it was fetched.
     */
    private DnsResponse mDnsResponse;
    private Context mContext;
    /**
     * Serves as both the preferences file name and the key the resolver answer is stored under.
     */
    private static final String SHARETAG = "QW_PLUGIN_DNS";

    public static CGPluginInstallProxy getInstance() {
        return sPluginManager;
    }

    /**
     * Without a context this returns before anything is set up, so the download helper stays null
     * and no downloader or HTTP client is installed.
     */
    public void init() {
        mContext = CGPluginManager.instance().getContext();
        if (mContext == null) {
            return;
        }
        // Clearing the list and resetting the time starts a fresh install round, so a second init
        // counts plug-ins from zero again.
        mInstalledList.clear();
        mInstalledTime = System.currentTimeMillis();
        // The context is cast to Application, so it must be the application object or this throws
        // ClassCastException.
        AgilePluginManager.instance().initPluginInfo((Application) mContext,
                CGPluginInstallProxy.class.getClassLoader());
        mDownloadHelper = new CGDownloaderHelper(mContext);
        String data = getPreference(mContext, SHARETAG);
        if (!TextUtils.isEmpty(data)) {
            try {
                mDnsResponse = JSONObject.parseObject(data, DnsResponse.class);
                if (mDnsResponse != null) {
                    // A cached answer saved on an earlier day fails this string comparison and is
                    // dropped, forcing one lookup on the first request today.
                    if (!mDnsResponse.mValidTime.equals(getCurrentDate())) {
                        mDnsResponse = null;
                    }
                }
            } catch (Exception e) {
                // A malformed cached string is only logged, and init carries on.
                LogUtil.printError(e);
            }
        }

        // Every download first makes sure a resolver answer exists. The download itself goes
        // through mDownloadHelper whether the lookup succeeds or fails, so a failed lookup costs
        // one extra request rather than the download.
        AgileHttpUtils.setDownloader(new IDownloader() {
            @Override
            public void load(final String url, final String targetPath, final String targetName, final FinishCallback finishCallback) {
                LogUtil.d("setDownloader load url=" + url + " targetPath=" + targetPath);
                if (mDnsResponse == null) {
                    // The lookup URL also passes through mapUrl, so the standin.plugin property
                    // redirects it along with the plug-in servers.
                    UrlHttpUtil.get(mapUrl("http://203.0.113.10/YOUR_ACCOUNT_ID/resolve?host=files.example,update-a.example," +
                            "update-b.example,update.example"), new CallBackUtil.CallBackString() {
                        @Override
                        public void onFailure(int code, String errorMessage) {
                            LogUtil.e(" setDownloader onFailure code=" + code + " errorMessage=" + errorMessage);
                            mDownloadHelper.download(url, targetPath, targetName, finishCallback);
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                LogUtil.d(" setDownloader onResponse response=" + response);
                                mDnsResponse = JSONObject.parseObject(response, DnsResponse.class);
                                if (mDnsResponse != null) {
                                    // Stamping today's date and persisting the answer lets later
                                    // calls, and the next init on the same day, skip the lookup.
                                    mDnsResponse.mValidTime = getCurrentDate();
                                    if (mContext != null) {
                                        savePreference(mContext, SHARETAG, JSONObject.toJSONString(mDnsResponse));
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.printError(e);
                            }
                            // This is reached after both a parse failure and a success, so the
                            // download always proceeds.
                            mDownloadHelper.download(url, targetPath, targetName, finishCallback);
                        }
                    });
                } else {
                    mDownloadHelper.download(url, targetPath, targetName, finishCallback);
                }
            }

            @Override
            public int progress() {
                // A constant 0; no progress is ever reported through this downloader.
                return 0;
            }
        });

        // Same lookup-then-proceed pattern as the downloader, but the request goes through
        // loadPlugin with the IP resolved for the request's host.
        AgileHttpUtils.setHttpClient(new IHttpClient() {
            @Override
            public void load(final String url, final Map<String, String> param, final FinishCallback finishCallback) {
                LogUtil.d("setHttpClient load url=" + url + " param=" + JSONObject.toJSONString(param));
                if (mDnsResponse == null) {
                    UrlHttpUtil.get(mapUrl("http://203.0.113.10/YOUR_ACCOUNT_ID/resolve?host=files.example,update-a.example," +
                            "update-b.example,update.example"), new CallBackUtil.CallBackString() {
                        @Override
                        public void onFailure(int code, String errorMessage) {
                            LogUtil.e("setHttpClient onFailure code=" + code + " errorMessage=" + errorMessage);
                            // A failed lookup passes an empty IP, and the request is still sent.
                            loadPlugin(url, "", param, finishCallback);
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.d(" setHttpClient onResponse response=" + response);
                            try {
                                mDnsResponse = JSONObject.parseObject(response, DnsResponse.class);
                                if (mDnsResponse != null) {
                                    mDnsResponse.mValidTime = getCurrentDate();
                                    if (mContext != null) {
                                        savePreference(mContext, SHARETAG, JSONObject.toJSONString(mDnsResponse));
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.printError(e);
                            }
                            // If the parse failed, mDnsResponse is null and getIpByUrl returns an
                            // empty string, so the request is still made.
                            loadPlugin(url, getIpByUrl(url), param, finishCallback);
                        }
                    });
                } else {
                    loadPlugin(url, getIpByUrl(url), param, finishCallback);
                }
            }
        });
        // Sent only after both hooks are installed; it is not sent when init returned early for
        // lack of a context.
        CGPluginManager.instance().getPluginMonitor().sendPluginAllStartEvent();
    }

    /**
     * Each call creates a new receiver and, if init has set a context, registers it; the field
     * keeps only the newest one.
     */
    public void addRetryByNetWorkChange() {
        LogUtil.d("addRetryByNetWorkChange");
        mNetWorkChangeReceiver = new NetWorkChangeReceiver(this);
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ANDROID_NET_CHANGE_ACTION);
        if (mContext != null) {
            mContext.registerReceiver(mNetWorkChangeReceiver, networkFilter);
        }
    }

    /**
     * Duplicate names are ignored, so each plug-in counts once. For example, with a plug-in total
     * of 3, the third distinct name deletes the download directory and sends the all-success
     * event; that happens before the install protocol hears about that third name.
     */
    public synchronized void addInstalledPlugin(String name) {
        LogUtil.e("addInstalledPlugin name=" + name);
        if (!mInstalledList.contains(name)) {
            mInstalledList.add(name);
            if (isInstallFinished()) {
                onAllPluginReady();
                CGPluginManager.instance().getPluginMonitor().sendPluginAllSuccessEvent(getInstance().mInstalledTime);
            }
            if (CGPluginManager.instance().getInstallProtocol() != null) {
                CGPluginManager.instance().getInstallProtocol().onPluginInstalled(name);
            }
        }
    }

    /**
     * Uses exact equality, so it is true only while the count of distinct installed names matches
     * the plug-in total.
     */
    public synchronized boolean isInstallFinished() {
        return mInstalledList.size() == CGPluginManager.instance().getPluginSize();
    }

    /**
     * Static, so it reads the download helper through the shared instance; it is null if init
     * returned early.
     */
    private static void onAllPluginReady() {
        if (sPluginManager.mDownloadHelper != null) {
            sPluginManager.mDownloadHelper.deleteDir();
        }
    }

    /**
     * The name counts once, but flags and note are updated on every call. Once the count reaches
     * the total, each further call may show a dialog again. Example: with a total of 2, A reports
     * type 12 and then B reports type 11. After B, both flags are set, and the cancelable dialog
     * wins with B's note.
     */
    public synchronized void addUpdatedPlugin(String name, int upgradeType, final String updateNote) {
        if (!mUpdatedList.contains(name)) {
            mUpdatedList.add(name);
        }
        if (upgradeType == 11) {
            mNeedShowUpgradeDialog = true;
            mUpgradeNote = updateNote;
        } else if (upgradeType == 12) {
            mNeedRestartApp = true;
            mUpgradeNote = updateNote;
        }
        LogUtil.d("update finished: addUpdatedPlugin " + name + " upgradeType=" + upgradeType);
        // Uses >= rather than ==, so calls after the threshold also re-check the flags.
        if (mUpdatedList.size() >= CGPluginManager.instance().getPluginSize()) {
            if (mNeedShowUpgradeDialog) {
                showUpgradeDialog(mUpgradeNote);
            } else if (mNeedRestartApp) {
                showForceUpgradeDialog(mUpgradeNote);
            }
        }
    }

    /**
     * The dialog is built on the main looper, since views must be created on the UI thread. If no
     * activity is current, the dialog is dropped without retry. There is a single confirm button
     * and outside taps are ignored, so the only way out is the restart.
     */
    private void showForceUpgradeDialog(final String updateNote) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = LifecycleCallbackAdapter.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                final CGPluginDialog dialog = new CGPluginDialog(activity);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setData("升级提示", updateNote, "确定");
                dialog.setOnDialogClickListener(new CGPluginDialog.OnCofirmClickListener() {

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        restartApp();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Same as the forced dialog, but with a second button that only dismisses, leaving the running
     * process as it is.
     */
    private void showUpgradeDialog(final String updateNote) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = LifecycleCallbackAdapter.getCurrentActivity();
                if (activity == null) {
                    return;
                }
                final CGPluginDialog dialog = new CGPluginDialog(activity);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setData("升级提示", updateNote, "确定", "取消");
                dialog.setOnDialogClickListener(new CGPluginDialog.OnDialogClickListener() {

                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        restartApp();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void restartApp() {
        Intent mStartActivity = new Intent();
        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mStartActivity.setData(new Uri.Builder().scheme("qwcg").authority("splash").build());
        CGPluginManager.instance().getContext().startActivity(mStartActivity);
        Process.killProcess(Process.myPid());
    }

    /**
     * 网络发生变化的reciver
     */
    public static class NetWorkChangeReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so a registered receiver does not keep the proxy alive.
         */
        private final WeakReference<CGPluginInstallProxy> mCGManager;
        /**
         * Counts broadcasts already seen; at zero, the next broadcast is skipped.
         */
        private long mNetWorkBreakCheck = 0;

        public NetWorkChangeReceiver(CGPluginInstallProxy cgManager) {
            mCGManager = new WeakReference<>(cgManager);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String conection = intent.getAction();
                if (conection.equals(ANDROID_NET_CHANGE_ACTION)) {
                    LogUtil.e("ANDROID_NET_CHANGE_ACTION");
                    if (mNetWorkBreakCheck < 1) {
                        // Skip the first broadcast
                        mNetWorkBreakCheck++;
                        return;
                    }
                    // Before Lollipop, only the Wi-Fi and mobile NetworkInfo entries are checked.
                    // A retry happens if either is connected.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        if (!wifiInfo.isConnected() && !gprsInfo.isConnected()) {
                            return;
                        }
                        CGPluginInstallProxy cgManager = mCGManager.get();
                        if (cgManager != null) {
                            cgManager.loadUnReadyPlugin();
                        }
                    } else {
                        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                        // On newer releases, the first connected Wi-Fi or mobile network triggers
                        // a single retry and the loop ends. Other network types, such as Ethernet,
                        // trigger nothing.
                        Network[] all = manager.getAllNetworks();
                        if (all != null) {
                            for (Network network : all) {
                                NetworkInfo info = manager.getNetworkInfo(network);
                                if (info != null) {
                                    if (info.isConnected()) {
                                        int type = info.getType();
                                        if (type == ConnectivityManager.TYPE_MOBILE
                                                || type == ConnectivityManager.TYPE_WIFI) {
                                            CGPluginInstallProxy cgManager = mCGManager.get();
                                            if (cgManager != null) {
                                                cgManager.loadUnReadyPlugin();
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.printError(e);
            }
        }
    }

    /**
     * Returns "" for a null context, an empty key or a missing entry. Mode 0 is MODE_PRIVATE, and
     * the file name is fixed to SHARETAG regardless of the key.
     */
    public static String getPreference(Context context, String key) {
        if (context != null && !TextUtils.isEmpty(key)) {
            SharedPreferences mPref =
                    context.getSharedPreferences(SHARETAG, 0);
            return mPref.getString(key, "");
        }
        return "";
    }

    public static void savePreference(Context context, String key, String val) {
        if (context != null) {
            SharedPreferences mPref =
                    context.getSharedPreferences(SHARETAG, 0);
            // commit writes synchronously, so the answer is on disk before the caller continues.
            mPref.edit().putString(key, val).commit();
        }
    }

    /**
     * Non-http URLs get "". Otherwise the first IP of the first entry whose host matches is
     * returned. For example, host h with ips [p, q] gives p. A matching entry with no IPs stops
     * the search and gives "".
     */
    public String getIpByUrl(String url) {
        if (!url.startsWith("http")) {
            return "";
        }
        String host = "";
        try {
            URL url1 = new URL(url);
            host = url1.getHost();
        } catch (MalformedURLException e) {
            LogUtil.printError(e);
        }
        if (mDnsResponse != null && mDnsResponse.dns != null && !mDnsResponse.dns.isEmpty()) {
            for (DnsItem item : mDnsResponse.dns) {
                if (item.host.equals(host)) {
                    if (item.ips != null && !item.ips.isEmpty()) {
                        return item.ips.get(0);
                    }
                    break;
                }
            }
        }
        return "";
    }

    /**
     * Non-http URLs go to the host app's request protocol instead of the network. Otherwise a POST
     * is sent when params is non-empty and a GET when it is null or empty. Both wrap the response
     * stream and its length in ResponseData, and both report failures as ErrorResponse.
     */
    private void loadPlugin(final String url, String ip, final Map<String, String> param, final IHttpClient.FinishCallback finishCallback) {
        if (!url.startsWith("http")) {
            requestUpdateInfo(url, param, finishCallback);
            return;
        }
        if (param != null && !param.isEmpty()) {
            LogUtil.d("loadPlugin1 url=" + url);
            UrlHttpUtil.post(mapUrl(url), ip, param, new CallBackUtil.CallBackDefault() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    LogUtil.e("loadPlugin1 post onFailure code=" + code + " errorMessage=" + errorMessage);
                    finishCallback.onError(new ErrorResponse(code, errorMessage));
                }

                @Override
                public void onResponse(RealResponse response) {
                    finishCallback.onFinished(new ResponseData(response.inputStream, (int) response.contentLength));
                }
            });
        } else {
            UrlHttpUtil.get(mapUrl(url), ip, param, new CallBackUtil.CallBackDefault() {
                @Override
                public void onFailure(int code, String errorMessage) {
                    LogUtil.e("loadPlugin1 get onFailure code=" + code + " errorMessage=" + errorMessage);
                    finishCallback.onError(new ErrorResponse(code, errorMessage));
                }

                @Override
                public void onResponse(RealResponse response) {
                    finishCallback.onFinished(new ResponseData(response.inputStream, (int) response.contentLength));
                }
            });
        }
    }

    /**
     * When no request protocol is registered, finishCallback is never invoked, so the caller
     * receives neither a result nor an error.
     */
    public void requestUpdateInfo(String url, Map<String, String> param, IHttpClient.FinishCallback finishCallback) {
        if (CGPluginManager.instance().getRequestProtocol() != null) {
            CGPluginManager.instance().getRequestProtocol().request(url, param, finishCallback);
        }
    }

    /**
     * Setting: the system property standin.plugin (host:port of a plain-HTTP server, e.g.
     * 127.0.0.1:8080), when set, takes the place of the scheme and host of the plug-in servers
     * named here.
     */
    private static String mapUrl(String url) {
        String address = System.getProperty("standin.plugin");
        return TextUtils.isEmpty(address) ? url : url.replaceFirst("^https?://[^/]+", "http://" + address);
    }

    /**
     * Formats the date in the device's default time zone as yyyy-MM-dd. That string is what
     * decides whether the cached resolver answer is still valid.
     */
    public static String getCurrentDate() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String time = simpleDateFormat.format(date);
        return time;
    }

    /**
     * Same host lookup as getIpByUrl but without the http prefix check. A malformed URL is logged
     * and leaves the host empty, which then matches only an entry whose host is the empty string.
     */
    public String getDownloadIpByUrl(String url) {
        if (isFail) {
            return "";
        }
        String host = "";
        try {
            URL url1 = new URL(url);
            host = url1.getHost();
        } catch (MalformedURLException e) {
            LogUtil.printError(e);
        }
        if (mDnsResponse != null && mDnsResponse.dns != null && !mDnsResponse.dns.isEmpty()) {
            for (DnsItem item : mDnsResponse.dns) {
                if (item.host.equals(host)) {
                    if (item.ips != null && !item.ips.isEmpty()) {
                        return item.ips.get(0);
                    }
                    break;
                }
            }
        }
        return "";
    }

    /**
     * The installed list is copied under the lock so that plug-ins run here can call
     * addInstalledPlugin without changing the list being read. The plug-in list is copied too.
     * Nothing runs once the copy's size equals the plug-in total; otherwise each plug-in whose
     * name is missing is run again.
     */
    private void loadUnReadyPlugin() {
        List<String> installed;
        synchronized (this) {
            installed = new ArrayList<>(mInstalledList);
        }
        LogUtil.e("loadUnReadyPlugin installedSize=" + installed.size());
        if (installed.size() == CGPluginManager.instance().getPluginSize()) {
            return;
        }
        for (XBasePlugin plugin : new ArrayList<>(CGPluginManager.instance().getPluginList())) {
            if (!installed.contains(plugin.getPluginName())) {
                plugin.run();
            }
        }
    }
}
