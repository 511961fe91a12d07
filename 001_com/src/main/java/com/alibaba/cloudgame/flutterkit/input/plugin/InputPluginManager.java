/*
 * Creates and holds send-panel plugins keyed by type, handing each the shared delegate when it is
 * registered.
 */
package com.alibaba.cloudgame.flutterkit.input.plugin;

import android.content.Context;

import com.alibaba.cloudgame.flutterkit.input.IPluginManagerDelegate;
import com.alibaba.cloudgame.flutterkit.input.ISendPanelPlugin;

import java.util.HashMap;
import java.util.Map;

public class InputPluginManager {
    private final Context mContext;
    private final Map<InputPluginEnum, ISendPanelPlugin> mPluginTable;
    private final IPluginManagerDelegate mManagerDelegate;

    public InputPluginManager(Context context, IPluginManagerDelegate delegate) {
        mContext = context;
        mPluginTable = new HashMap<>();
        mManagerDelegate = delegate;
    }

    /**
     * Only Plugin_Edit builds a plugin, and other types are ignored. Registering a type again
     * replaces the earlier instance. The callback is set before storing because the plugin reads
     * the delegate when its view is built.
     */
    public void register(InputPluginEnum plugin) {
        ISendPanelPlugin p = null;
        switch (plugin) {
            case Plugin_Edit:
                p = new InputEditSendPanelPlugin(mContext);
                p.setCallback(mManagerDelegate);
                mPluginTable.put(plugin, p);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for a type that was never registered.
     */
    public ISendPanelPlugin getPlugin(InputPluginEnum plugin) {
        return mPluginTable.get(plugin);
    }
}
