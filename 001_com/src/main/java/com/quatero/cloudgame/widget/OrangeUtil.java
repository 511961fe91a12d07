/*
 * Reads remote configuration through a CGOrangeProtocol service, looked up from QuateRoGameService
 * on every call, so callers are shielded from a missing service and from exceptions. A single
 * instance is created lazily through a holder class the first time getInstance runs.
 */
package com.quatero.cloudgame.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.orange.CGOrangeProtocol;

import java.util.HashMap;
import java.util.Map;

public class OrangeUtil {

    /**
     * Public names of a namespace and two keys for configuration lookups.
     */
    public static final String QW_NAMESPACE = "ott_helper_global_config";
    public static final String QW_FLOAT_PERMISSION_SHOW_COUNT = "permission_float_show_count";
    public static final String QW_NOTIFICATION_PERMISSION_SHOW_COUNT = "permission_notification_show_count";

    private static final String TAG = "OrangeUtil";

    /**
     * The JVM initializes LazyHolder on its first access, under its class-initialization lock, so
     * INSTANCE is built once and only when getInstance is first called.
     */
    private static class LazyHolder {
        private static final OrangeUtil INSTANCE = new OrangeUtil();
    }

    private OrangeUtil() {
    }

    public static OrangeUtil getInstance() {
        return OrangeUtil.LazyHolder.INSTANCE;
    }


    /**
     * 获取配置
     */
    public String getConfig(@Nullable String namespace, @NonNull String key, @Nullable String defaultValue) {
        String result;
        try {
            // The service is looked up on each call, so a service registered later is picked up on
            // the next read.
            CGOrangeProtocol orangeProtocol = QuateRoGameService.getService(CGOrangeProtocol.class);
            if (orangeProtocol != null) {
                // The protocol's value is returned as it is, even if null; defaultValue replaces
                // it only when no service is found or something throws.
                result =orangeProtocol.getConfig(namespace, key, defaultValue);
                LogUtil.logd(TAG, "get orange Config + ,key=" + key + "value=" + result + "defaultValue=" + defaultValue);
            }else{
                result = defaultValue;
            }
        } catch (Exception ignored) {
            // Any exception from the lookup or the read, including a runtime one, yields
            // defaultValue.
            result = defaultValue;
        }
        return result;
    }

    /**
     * 获取配置
     */
    public Map<String, String> getConfigs(String namespace) {
        try {
            CGOrangeProtocol orangeProtocol = QuateRoGameService.getService(CGOrangeProtocol.class);
            if (orangeProtocol != null) {
                Map<String, String> map = orangeProtocol.getConfigs(namespace);
                if (map != null) {
                    return map;
                }
            }
        } catch (Exception ignored) {
        }
        // Never returns null: a missing service, a null map or any exception all give a new,
        // empty, mutable map.
        return new HashMap<>();
    }
}
