/*
 * Fetches a fallback plugin-upgrade config from a CDN after a plugin update request has failed.
 * getCdnUpdateConfig resolves a URL from the plugin name and downloads JSON through UrlHttpUtil.
 * It then scans the "list" entries for one whose app-version list holds the running app version
 * and whose channel, if set, equals the current channel. On a match, that entry's "config" object
 * goes back as ResponseData. onEmptyData sends a {"success":true} body for "nothing to do"
 * outcomes, and failures go to onError.
 */
package com.alibaba.cloudgame.cgplugin.base;

import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.CGPluginManager;
import com.alibaba.cloudgame.cgplugin.base.httpclient.CallBackUtil;
import com.alibaba.cloudgame.cgplugin.base.httpclient.RealResponse;
import com.alibaba.cloudgame.cgplugin.base.httpclient.UrlHttpUtil;
import com.alibaba.cloudgame.cgplugin.base.network.ErrorResponse;
import com.alibaba.cloudgame.cgplugin.utils.EnvironmentUtils;
import com.alibaba.cloudgame.cgplugin.utils.LogUtil;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.network.IHttpClient;
import com.calbetra.agileplugin.network.ResponseData;
import com.taobao.downloader.util.LoaderUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

public class QWPluginCdnRequest {
    private static final String URL_CDN_PAAS     = "https://cdn.example/api/data/v2/paas.js";
    private static final String URL_CDN_FLUTTER  = "https://cdn.example/api/data/v2/flutter.js";
    private static final String URL_CDN_SCAN     = "https://cdn.example/api/data/v2/scan.js";

    // No plugin currently has a CDN backup address.
    private static String getUrl(String qwPlugin) {
        String requestUrl = "";
        return requestUrl;
    }

    /**
     * Callers pass the failed request's code and msg, which are reused for most errors here. The
     * plugin name must be in data under the key "code".
     */
    public static void getCdnUpdateConfig(final Map<String, String> data, final IHttpClient.FinishCallback finishCallback, final int
            code, final String msg) {
        final String  pluginName = data.get("code");
        LogUtil.d("getCdnUpdateConfig pluginName=" + pluginName);
        final String requestUrl = getUrl(pluginName);
        // An empty URL sends the caller's own code and msg straight back through onError. No
        // monitor event or network call happens.
        if (TextUtils.isEmpty(requestUrl)) {
            finishCallback.onError(new ErrorResponse(code, msg));
            return;
        }
        CGPluginManager.instance().getPluginMonitor().sendPluginStartBackupEvent(pluginName);
        UrlHttpUtil.get(requestUrl, new CallBackUtil.CallBackDefault() {
            @Override
            public void onFailure(int code, String errorMessage) {
                LogUtil.e("getCdnUpdateConfig loadPlugin1 post onFailure code=" + code + " errorMessage=" + errorMessage);
                // Inside this callback, `code` is the HTTP failure code parameter, which hides the
                // outer one. Only msg still comes from the original request.
                finishCallback.onError(new ErrorResponse(code, msg));
            }

            @Override
            public void onResponse(RealResponse response) {
                StringBuilder result = new StringBuilder();
                try {
                    InputStreamReader in = new InputStreamReader(response.inputStream);
                    BufferedReader bufReader = new BufferedReader(in);
                    String line = "";
                    // readLine strips line terminators, so "\n" is appended again after each line.
                    // An empty body leaves result empty and is treated as "no update", not as an
                    // error.
                    while ((line = bufReader.readLine()) != null) {
                        result.append(line);
                        result.append("\n");
                    }
                    bufReader.close();
                    if (TextUtils.isEmpty(result)) {
                        onEmptyData(finishCallback);
                        return;
                    }
                    LogUtil.d(pluginName + "getCdnUpdateConfig response=" + result);
                    // A body without "list", or an entry without "config" or "upgrade", throws
                    // here or in the loop. That lands in the catch with the outer code and msg.
                    JSONObject jsonObject = JSONObject.parseObject(result.toString());
                    JSONArray list = jsonObject.getJSONArray("list");
                    final String appVersion = EnvironmentUtils.getAppVersionName();
                    final String scheme = EnvironmentUtils.getChannel();

                    AgilePlugin plugin = AgilePluginManager.instance().getPlugin(pluginName);
                    LogUtil.d("getCdnUpdateConfig version=" + plugin.getVersionCode() + " " + plugin.getVersionName());
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject config = list.getJSONObject(i);
                        JSONArray versions = config.getJSONArray("version");
                        JSONObject upgrade = config.getJSONObject("config").getJSONObject("upgrade");
                        String updateVersion = upgrade.getString("version");
                        String channel = config.getString("channel");
                        LogUtil.d(pluginName + ":getCdnUpdateConfig version=" + plugin.getVersionCode() + " updateVersion=" + updateVersion);
                        // Entries are checked in list order. If the installed version code equals
                        // any entry's upgrade version, the scan ends with the empty success body,
                        // even when a later entry would match the app version.
                        if (plugin.getVersionCode() != null && plugin.getVersionCode().equals(updateVersion)) {
                            LogUtil.d("getCdnUpdateConfig already update");
                            onEmptyData(finishCallback);
                            return;
                        }
                        // Example: appVersion "3.2.0" and versions ["3.1.0","3.2.0"] with an empty
                        // channel returns the config at j=1. If channel is "beta" and scheme is
                        // "prod", `continue` only moves to the next version, so the entry is
                        // passed over.
                        for (int j = 0; j < versions.size(); j++) {
                            String version = versions.getString(j);
                            LogUtil.d("getCdnUpdateConfig version=" + version + " " + appVersion);
                            // An empty app version never matches, so every entry falls through to
                            // onEmptyData.
                            if (!TextUtils.isEmpty(appVersion)) {
                                if (appVersion.equals(version)) {
                                    //判断渠道是否符合条件
                                    if (!TextUtils.isEmpty(channel)) {
                                        if (!channel.equals(scheme)) {
                                            continue;
                                        }
                                    }

                                    LogUtil.d("getCdnUpdateConfig success name=" + pluginName);
                                    // Only the entry's "config" object is re-serialized and
                                    // returned, not the whole list item.
                                    String backup = config.getJSONObject("config").toJSONString();
                                    ByteArrayInputStream bais = new ByteArrayInputStream(backup.getBytes(Charset.forName("UTF-8")));
                                    finishCallback.onFinished(new ResponseData(bais, backup.length()));
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when no entry matched both the app version and the channel.
                    onEmptyData(finishCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On success the stream was already closed through bufReader.close(). Only
                    // this path closes it separately.
                    LoaderUtil.close(response.inputStream);
                    finishCallback.onError(new ErrorResponse(code, msg));
                }
                return;
            }
        });
    }

    /**
     * Reports "nothing to install" as a finished request with a minimal JSON body, which keeps the
     * caller off its error path.
     */
    private static void onEmptyData(IHttpClient.FinishCallback finishCallback) {
        String backup = "{\"success\":true}";
        ByteArrayInputStream bais = new ByteArrayInputStream(backup.getBytes(Charset.forName("UTF-8")));
        finishCallback.onFinished(new ResponseData(bais, backup.length()));
    }
}
