/*
 * Adapts plugin update checks to the cloud game server. getCheckUpdateRequest builds the request
 * from the shared params plus the plugin's name and version code, and getUpdateResultInfo turns
 * the JSON reply into a PluginUpdateResult.
 */
package com.alibaba.cloudgame.cgplugin.update;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.utils.LogUtil;
import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.update.IPluginUpdateProvider;
import com.calbetra.agileplugin.update.PluginUpdateRequest;
import com.calbetra.agileplugin.update.PluginUpdateResult;

import java.util.HashMap;

import org.json.JSONObject;

public class CGPluginUpdateProvider implements IPluginUpdateProvider {

  private HashMap<String, String> mParams; // 云游戏服务器所需参数

  public CGPluginUpdateProvider(HashMap<String, String> params) {
    this.mParams = params;
  }

  @Override
  public PluginUpdateRequest getCheckUpdateRequest(Context context, AgilePlugin pluginInfo) {
    if (context == null) {
      return null;
    }

    PluginUpdateRequest updateRequest = new PluginUpdateRequest();

    // Shared params are copied first, so pluginName and versionCode override any same-named keys
    // from mParams.
    updateRequest.url = "mtop.liteplay.app.plugin.upgrade";
    updateRequest.params = new HashMap<>();
    if (mParams != null) {
      updateRequest.params.putAll(mParams);
    }
    updateRequest.params.put("pluginName", pluginInfo.getPluginName());
    updateRequest.params.put("versionCode", pluginInfo.getVersionCode());

    return updateRequest;
  }

  @Override
  public PluginUpdateResult getUpdateResultInfo(String s) {
    LogUtil.d("getUpdateResultInfo s=" + s);
    PluginUpdateResult updateResult = new PluginUpdateResult();
    try {
      // An empty or "{}" reply returns a fresh result; this method sets neither success nor info
      // on it.
      if (TextUtils.isEmpty(s) || s.equals("{}")) {
        return updateResult;
      }

      // success is set before parsing so that any exception below resets it to false. fileMd5 is
      // read with getString and so is required, while the other fields fall back to 0 or "".
      // Example: {"fileMd5":"AB12","versionCode":5} gives success true, downloadMd5 "ab12",
      // versionCode 5 and an empty downloadUrl.
      updateResult.success = true;
      JSONObject jsonObject = new JSONObject(s);
      PluginUpdateResult.PluginUpdateInfo info = new PluginUpdateResult.PluginUpdateInfo();
      updateResult.mPluginUpdateInfo = info;
      info.upgradeType = jsonObject.optInt("upgradeType");
      info.versionCode = jsonObject.optLong("versionCode");
      info.downloadMd5 = jsonObject.getString("fileMd5").toLowerCase();
      info.downloadUrl = jsonObject.optString("fileUrl");
      info.size = jsonObject.optInt("size");
      info.versionName = jsonObject.optString("versionName");
      info.releaseNote = jsonObject.optString("desc");

    } catch (Exception e) {
      e.printStackTrace();
      updateResult.success = false;
    }
    return updateResult;
  }
}
