/*
 * Checks remote config in a single test. After XProtocol runs, OrangeUtil reads the values the
 * config source serves and returns the given default for an absent key. Once the main looper has
 * run for 30 s, IdelTask's listener sets PluginConfig from the plugin namespace, and a pushed
 * update through OrangeConfig changes it again. The steps share PluginConfig's saved preference
 * and the namespace's served map, so they must run in this order.
 */
package com.alibaba.cg.ott.helper.application.middle.orange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.tasks.XProtocol;
import com.alibaba.cg.ott.helper.application.tasks.idle.IdelTask;
import com.alibaba.cg.ott.helper.application.tasks.orange.PluginConfig;
import com.alibaba.cg.ott.helper.application.tasks.plugin.PluginPreferencesUtils;
import com.quatero.cloudgame.widget.OrangeUtil;
import com.taobao.orange.OrangeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Remote config reaches the app through XProtocol's adapter, and IdelTask's listener feeds PluginConfig. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void servesTheNamespacesAndTellsThePluginListener() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs first because the OrangeUtil lookups below go through the adapter it registers.
        new XProtocol(app, true).run();

        assertEquals("true", OrangeUtil.getInstance().getConfig(PluginConfig.NAMESPACE_PLUGIN, "qw_plugin_update_new", "x"));
        // An absent key gives back the default "x" passed in, not null.
        assertEquals("x", OrangeUtil.getInstance().getConfig(PluginConfig.NAMESPACE_PLUGIN, "no_such_key", "x"));
        assertEquals("3", OrangeUtil.getInstance().getConfigs(OrangeUtil.QW_NAMESPACE)
                .get(OrangeUtil.QW_NOTIFICATION_PERMISSION_SHOW_COUNT));

        // The listener that IdelTask registers 30 s after the boot hears the namespace at once.
        PluginPreferencesUtils.saveBoolValue(PluginConfig.PREFERENCE_KEY, false);
        new IdelTask(app, true).run();
        // Moves the main looper clock ahead 30 s so the delayed listener registration runs.
        // Because the preference was saved as false just before, a true here can only come from
        // the served namespace.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(PluginConfig.isUseUpdateNewUrl());

        // A pushed update reaches PluginConfig through the same listener.
        Map<String, String> served = OrangeConfig.getInstance().getConfigs(PluginConfig.NAMESPACE_PLUGIN);
        // A copy of the served map, so that only the one key changes and the original values can
        // be put back.
        Map<String, String> pushed = new HashMap<>(served);
        pushed.put("qw_plugin_update_new", "false");
        OrangeConfig.getInstance().updateConfigs(PluginConfig.NAMESPACE_PLUGIN, pushed);
        assertFalse(PluginConfig.isUseUpdateNewUrl());
        // Restores the served values after the check.
        OrangeConfig.getInstance().updateConfigs(PluginConfig.NAMESPACE_PLUGIN, served);
    }
}
