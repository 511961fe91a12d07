/*
 * Checks a server for a newer plugin version, then rolls back, resets, or downloads and installs a
 * new one. Configuration lives in static fields shared by every call: host URL, extra parameters,
 * a parameters provider, the update provider and a DNS adapter. checkUpdate builds a request
 * through the update provider, loads it with the shared HTTP client and parses the reply through
 * the same provider. It then acts on the upgrade type; for a newer version, downloadPluginFile
 * reserves space, downloads, verifies the MD5, prepares a cloned plugin at the target version and
 * records that version. Each outcome reaches the listener as an UpdateResult carrying a status and
 * a numeric code.
 */
package com.calbetra.agileplugin.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.log.ALog;
import com.calbetra.agileplugin.manager.PathManager;
import com.calbetra.agileplugin.manager.VersionManager;
import com.calbetra.agileplugin.network.AgileHttpUtils;
import com.calbetra.agileplugin.network.IDownloader;
import com.calbetra.agileplugin.network.IHttpClient;
import com.calbetra.agileplugin.network.ResponseData;
import com.calbetra.agileplugin.store.StorageManager;
import com.calbetra.agileplugin.utils.Md5Utils;
import com.calbetra.agileplugin.utils.TAGMaker;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AgilePluginUpdater {

    /**
     * While null, the default provider falls back to its built-in URL.
     */
    private static String sHostUrl;
    private static HashMap<String, String> sPluginUpdateParams;
    private static IPluginUpdateParamsProvider sPluginUpdateParamsProvider;
    /**
     * Default provider; setPluginUpdateProvider replaces it, and checkUpdate reads whichever is
     * set when it runs.
     */
    private static IPluginUpdateProvider sPluginUpdateProvider = new IPluginUpdateProvider() {

        @Override
        public PluginUpdateRequest getCheckUpdateRequest(Context context, AgilePlugin agilePlugin) {
            // A null request is reported by checkUpdate as failure code 100.
            if(context == null){
                return null;
            }
            String url = sHostUrl != null ? sHostUrl : "https://plugin-update.example/update/resource";
            PluginUpdateRequest updateRequest = new PluginUpdateRequest();
            updateRequest.url = url;
            updateRequest.params = new HashMap<>();
            updateRequest.params.put("code", agilePlugin.getPluginName());
            updateRequest.params.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
            updateRequest.params.put("version", agilePlugin.getVersionCode());
            updateRequest.params.put("versionName", agilePlugin.getVersionName());
            updateRequest.params.put("appPackageName", context.getPackageName());
            updateRequest.params.put("modelName", Build.MODEL);
            // The static map takes precedence, and the provider is asked only when the map is null
            // or empty. Either source can overwrite the fixed keys above, but format is put last,
            // so it is always json.
            if(sPluginUpdateParams != null && !sPluginUpdateParams.isEmpty()){
                updateRequest.params.putAll(sPluginUpdateParams);
            }else if(sPluginUpdateParamsProvider != null){
                HashMap<String, String> params = sPluginUpdateParamsProvider.getUpdateParams(agilePlugin.getPluginName());
                if(params != null){
                    updateRequest.params.putAll(params);
                }
            }
            updateRequest.params.put("format", "json");

            return updateRequest;
        }

        @Override
        public PluginUpdateResult getUpdateResultInfo(String updateResult) {
            PluginUpdateResult result = new PluginUpdateResult();
            try {
                // A missing success field reads as false. An absent upgrade field gives an empty
                // string, so no update info is built. A JSONException is printed and the partly
                // filled result is still returned.
                JSONObject jsonObject = new JSONObject(updateResult);
                result.success = jsonObject.optBoolean("success");
                if (!result.success) {
                    //failed
                    result.errorDetail = jsonObject.optString("error");
                    result.errorCode = jsonObject.optInt("code");
                }
                if (!TextUtils.isEmpty(jsonObject.optString("upgrade"))) {
                    // getJSONObject and getString throw when upgrade is not an object or
                    // downloadMd5 is missing, which ends parsing in the catch above.
                    JSONObject upgradeJson = jsonObject.getJSONObject("upgrade");
                    PluginUpdateResult.PluginUpdateInfo updateInfo = new PluginUpdateResult.PluginUpdateInfo();
                    updateInfo.upgradeType = upgradeJson.optInt("upgradeType");
                    updateInfo.versionCode = upgradeJson.optLong("version");
                    // Lowercased before the comparison with the downloaded file's digest in
                    // downloadPluginFile.
                    updateInfo.downloadMd5 = upgradeJson.getString("downloadMd5").toLowerCase();
                    updateInfo.downloadUrl = upgradeJson.optString("downloadUrl");
                    updateInfo.size = upgradeJson.optInt("size");
                    updateInfo.releaseNote = upgradeJson.optString("releaseNote");
                    updateInfo.timeStamp = upgradeJson.optInt("timeStamp");
                    updateInfo.versionName = upgradeJson.optString("versionName");
                    updateInfo.extendInfo = upgradeJson.optString("extend");
                    // extend is itself a JSON string; only forceUpdate is read from it, defaulting
                    // to false.
                    if(!TextUtils.isEmpty(updateInfo.extendInfo)){
                        JSONObject jsonExtend = new JSONObject(updateInfo.extendInfo);
                        updateInfo.isForceUpdate = jsonExtend.optBoolean("forceUpdate", false);
                    }
                    result.mPluginUpdateInfo = updateInfo;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    public static void setPluginUpdateProvider(IPluginUpdateProvider provider){
        sPluginUpdateProvider = provider;
    }

    public static IPluginUpdateProvider getPluginUpdateProvider(){
        return sPluginUpdateProvider;
    }

    public static void setPluginUpdateHost(String host){
        sHostUrl = host;
    }

    public static String getPluginUpdateHost(){
        return sHostUrl;
    }

    public static void setPluginUpdateParams(HashMap<String, String> params){
        sPluginUpdateParams = params;
    }

    public static void setPluginUpdateParamsProvider(IPluginUpdateParamsProvider paramsProvider){
        sPluginUpdateParamsProvider = paramsProvider;
    }

    private static IHdnsAdapter sDnsAdapter;
    /**
     * Stored for callers to read through getHdnsAdapter; nothing here uses it.
     */
    public static void setHdnsAdapter(IHdnsAdapter dnsAdapter){
        sDnsAdapter = dnsAdapter;
    }

    public static IHdnsAdapter getHdnsAdapter(){
        return sDnsAdapter;
    }

    public static void checkUpdate(final Context context, final AgilePlugin agilePlugin, final IPluginUpdateListener listener){
        final String TAG = TAGMaker.TAG(agilePlugin.getPluginName());
        // The provider reads the static configuration at this moment, so setters must run before
        // checkUpdate.
        final PluginUpdateRequest updateRequest = sPluginUpdateProvider.getCheckUpdateRequest(context, agilePlugin);
        if(updateRequest == null){
            if(listener != null){
                listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                        -1, 100,
                        new RuntimeException("can not get check update url, the global params has not init?")));
            }
            return;
        }

        // Built only for the log line; the client receives url and params separately. For example,
        // params {code=a, format=json} give "u?code=a&format=json", in HashMap order and without
        // encoding.
        StringBuilder urlAppend = new StringBuilder(updateRequest.url);
        if(updateRequest.params != null){
            Set<Map.Entry<String, String>> entries = updateRequest.params.entrySet();
            urlAppend.append("?");
            boolean isFirst = true;
            for(Map.Entry<String, String> entry : entries){
                if(!isFirst){
                    urlAppend.append("&");
                }
                isFirst = false;
                urlAppend.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        ALog.e(TAG, "check update url: " + urlAppend.toString());
        AgileHttpUtils.getHttpClient().load(updateRequest.url, updateRequest.params, new IHttpClient.FinishCallback() {
            @Override
            public void onFinished(ResponseData response) {

                StringBuilder result = new StringBuilder();
                try{
                    // The whole body is read line by line into one string, each line followed by a
                    // newline.
                    InputStreamReader reader = new InputStreamReader(response.getInputStream());
                    BufferedReader br = new BufferedReader(reader);
                    String line;
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                        result.append("\n");
                    }
                    br.close();
                    // Released only after the reader is closed on the success path.
                    response.release();
                }catch (Exception e){
                    // release closes the stream that the reader wraps.
                    response.release();
                    if(listener != null){
                        listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                                -1, 100, e));
                    }
                    return;
                }

                ALog.d(TAG, "update result: " + result.toString());
                PluginUpdateResult updateResult = sPluginUpdateProvider.getUpdateResultInfo(result.toString());

                if(updateResult.success){
                    // Success with no upgrade object means the plugin is current, reported as
                    // status 0.
                    if(updateResult.mPluginUpdateInfo == null){
                        ALog.e(TAG, "the plugin is latest version.");
                        if(listener != null){
                            listener.onSuccess(new UpdateResult(agilePlugin.getPluginName(), 0));
                        }
                        return;
                    }

                    PluginUpdateResult.PluginUpdateInfo updateInfo = updateResult.mPluginUpdateInfo;
                    // upgradeType 1 reverts to the previous version (status 2) and 2 resets to the
                    // base version (status 3); any other type continues to the download path.
                    if(updateInfo.upgradeType == 1){
                        // rollback plugin version to the previous version.
                        ALog.e(TAG, "rollback plugin version to the previous version.");
                        agilePlugin.revertVersion();
                        if(listener != null){
                            listener.onSuccess(new UpdateResult(agilePlugin.getPluginName(),
                                    2, updateInfo.upgradeType));
                        }
                        return;
                    }else if(updateInfo.upgradeType == 2){
                        // rollback plugin version to the base version.
                        ALog.e(TAG, "rollback plugin version to the base version.");
                        agilePlugin.resetVersion();
                        if(listener != null){
                            listener.onSuccess(new UpdateResult(agilePlugin.getPluginName(),
                                    3, updateInfo.upgradeType));
                        }
                        return;
                    }

                    // update plugin version
                    ALog.e(TAG, "update plugin version to " + updateInfo.versionCode +
                            ", current version is " + agilePlugin.getVersionCode());

                    // Only a strictly newer version downloads. For example, server 12 against
                    // local "11" downloads, while 11 against "11" fails with code 101.
                    if(updateInfo.versionCode > Long.parseLong(agilePlugin.getVersionCode())){
                        downloadPluginFile(context, updateInfo, agilePlugin, listener);
                    }else if(listener != null){
                        listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                                -1, 101
                                , new RuntimeException(agilePlugin.getPluginName() + " update version error: "
                                + "update version = " + updateInfo.versionCode + ", currVersion = " + agilePlugin.getVersionCode())));
                    }
                }else if(listener != null){
                    // The server's own error code is passed through as the failure code.
                    listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                            -1, updateResult.errorCode,
                            new RuntimeException(agilePlugin.getPluginName() + " check update failed, error: " + updateResult.errorDetail)));
                }
            }

            @Override
            public void onError(Exception e) {
                // Transport failures are reported with code 102.
                if(listener != null){
                    listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                            -1, 102, e));
                }
            }
        });
    }

    private static void downloadPluginFile(final Context context, final PluginUpdateResult.PluginUpdateInfo updateInfo
            , final AgilePlugin agilePlugin, final IPluginUpdateListener listener){
        final String TAG = TAGMaker.TAG(agilePlugin.getPluginName());
        // The version code as a string names both the target APK path and the download directory.
        final String targetVersion = String.valueOf(updateInfo.versionCode);
        final String targetPath = PathManager.internal(context).getApkFilePath(agilePlugin.getPluginName(), targetVersion);
        // Reserves three times the advertised size, measured at the APK path; applySpace never
        // throws, so the download starts regardless.
        StorageManager.applySpace(agilePlugin, updateInfo.size * 3, targetPath);
        ALog.e(TAG, "downloadPluginFile targetPath: " + targetPath);
        // The downloader stores the file as plugin.apk in the private execute directory for the
        // target version.
        String targePath = PathManager.internal(context).getPrivateExecutePath(agilePlugin.getPluginName(), targetVersion);
        AgileHttpUtils.getDownloader().load(updateInfo.downloadUrl,
                targePath, "plugin.apk", new IDownloader.FinishCallback() {
            @Override
            public void onFinished(File dest) {
                try{
                    ALog.e(TAG, "downloadPluginFile finish: ");

                    // A missing file and an MD5 mismatch both report code 103; a mismatched file
                    // is deleted first.
                    if(dest == null || !dest.exists()){
                        if(listener != null){
                            listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                                    -1, 103,
                                    new RuntimeException("download file: " + updateInfo.downloadUrl + " fail.")));
                        }
                        return;
                    }

                    String md5 = Md5Utils.getMD5(dest);
                    if(!md5.equals(updateInfo.downloadMd5)){
                        // remove download file.
                        dest.delete();
                        if(listener != null){
                            listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                                    -1, 103,
                                    new RuntimeException("check md5 fail.")));
                        }
                        return;
                    }

                    // check plugin file success!

                    AgilePlugin cloned = agilePlugin.cloneOne();
                    String message;
                    int errorCode;
                    // The clone is upgraded and prepared, so the plugin instance passed in keeps
                    // its version. Success is reported only when prepare returns 2 and the version
                    // store accepts the target; the from fields come from the original and the to
                    // fields from the clone.
                    if(cloned.upgradeVersion(targetVersion)){
                        int result = cloned.prepare();
                        if(result == 2){
                            if(VersionManager.setPluginVersion(context, cloned.getPluginName(), targetVersion)){
                                ALog.e(TAG, "plugin update success, target version is " + targetVersion);
                                if(listener != null){
                                    UpdateResult updateResult = new UpdateResult(agilePlugin.getPluginName(), 1, updateInfo.upgradeType);
                                    updateResult.fromVersionCode = agilePlugin.getVersionCode();
                                    updateResult.fromVersionName = agilePlugin.getVersionName();
                                    updateResult.toVersionCode = cloned.getVersionCode();
                                    updateResult.toVersionName = cloned.getVersionName();
                                    updateResult.updateNote = updateInfo.releaseNote;
                                    updateResult.isForceUpdate = updateInfo.isForceUpdate;
                                    listener.onSuccess(updateResult);
                                }
                                return;
                            }
                            // Failure codes: 105 when the version store refuses, -203 or any other
                            // prepare result passed through, 104 when upgradeVersion fails, 107
                            // for exceptions here, 108 for download errors.
                            errorCode = 105;
                            message = "set new plugin version fail.";
                        }else if(result == -203){
                            errorCode = result;
                            message = "the plugin apk invalid or the plugin update version code is not same to the package info.";
                        }else{
                            errorCode = result;
                            message = "prepare plugin fail.";
                        }
                    }else{
                        errorCode = 104;
                        message = "upgrade new plugin version fail, is null?";
                    }
                    // All failure branches above share this single report to the listener.
                    if(listener != null){
                        listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                                -1, errorCode, new RuntimeException(message)));
                    }
                }catch (Exception e){
                    if(listener != null){
                        listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                                -1, 107, e));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if(listener != null){
                    listener.onFailure(new UpdateResult(agilePlugin.getPluginName(),
                            -1, 108, e));
                }
            }
        });
    }

}
