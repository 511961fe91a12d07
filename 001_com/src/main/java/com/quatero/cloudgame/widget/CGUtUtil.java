/*
 * Fills a caller-supplied string map with common tracking properties: device identifiers, login
 * user and role, local time, channel id, app version and package name, and environment. Writes
 * overwrite any caller values under the same keys.
 */
package com.quatero.cloudgame.widget;

import android.util.Log;

import com.quatero.cloudgame.framework.passport.PassportUtils;

import java.util.Map;

public class CGUtUtil {
    public static void addCommonProp(Map<String, String> map) {
        if (map == null) {
            return;
        }

        // A failed GUID lookup is logged and written as an empty string, so the remaining
        // properties are still added.
        String guid = null;
        try {
            guid = XUtils.getGUID(ContextUtil.getContext());
        } catch (Exception e) {
            Log.e("CGUtUtil", Log.getStackTraceString(e));
        }
        map.put("utdid", XUtils.getUtdid());
        map.put("user_id", PassportUtils.isLogin() ? PassportUtils.getUserId() : "");
        map.put("localTime", String.valueOf(System.currentTimeMillis()));
        map.put("pid", XUtils.getChannelIdFromResources(ContextUtil.getContext()));
        map.put("guid", guid == null ? "" : guid);
        // role is "vip" or "normal" only when logged in, otherwise empty, in step with user_id.
        map.put("role", PassportUtils.isLogin() ? (PassportUtils.isVip() ? "vip" : "normal") : "");
        map.put("version_code", XUtils.getVersionName(ContextUtil.getContext()));
        map.put("package_name", XUtils.getAppPackageName(ContextUtil.getContext()));
        map.put("env", String.valueOf(XEnv.getEnv()));

        // uuid and license are always written as empty strings, so these keys are present in the
        // map.
        map.put("uuid", "");
        map.put("license", "");
    }
}
