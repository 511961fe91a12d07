/*
 * Reads remote configuration values through OrangeConfig and logs each read; if a lookup throws,
 * it returns the caller's default value or an empty map instead.
 */
package com.alibaba.cg.ott.helper.application.middle.orange;

import com.quatero.cloudgame.service.orange.CGOrangeProtocol;
import com.quatero.cloudgame.widget.LogUtil;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

public class CGOrangeAdapter implements CGOrangeProtocol {

    private static final String TAG = CGOrangeAdapter.class.getSimpleName();

    @Override
    public String getConfig(String namespace, String key, String defaultValue) {
        String value;
        try {
            value = OrangeConfig.getInstance().getConfig(namespace, key, defaultValue);
            LogUtil.logd(TAG, "get orange Config + ,key=" + key + "value=" + value + "defaultValue=" + defaultValue);
        } catch (Exception e) {
            // Any exception from the config lookup is swallowed here, so callers always get a
            // value back and never see the failure.
            value = defaultValue;
        }

        return value;

    }

    @Override
    public Map<String, String> getConfigs(String namespace) {
        Map<String,String> value ;
        try {
            value = OrangeConfig.getInstance().getConfigs(namespace);

            LogUtil.logd(TAG, "get namespace Config + ,namespace=" + namespace + ", configs="+value);


        } catch (Exception e) {
            // The empty map is a fresh, mutable map, so callers can add to it without affecting
            // anything else.
            value = new HashMap<>();
        }
        return value;
    }
}
