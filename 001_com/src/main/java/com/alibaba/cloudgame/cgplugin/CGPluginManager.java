/*
 * Holds one shared instance with the host context, the Application, the debug and plugin flags,
 * and an ordered list of plugins. The call order is init, optionally the update and protocol
 * setters, addPlugin calls, then start. start posts a 20-second timeout on the main thread and
 * runs every plugin. It runs the ones not in agile plugin mode first and drops them from the list,
 * so afterwards only agile-mode plugins remain. If installation has not finished when the timeout
 * fires, the install proxy is asked to retry on network change. Registered monitor, install and
 * request protocols are stored here and read back through getters.
 */
package com.alibaba.cloudgame.cgplugin;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.cloudgame.cgplugin.base.CGPluginInstallProxy;
import com.alibaba.cloudgame.cgplugin.base.DefaultValue;
import com.alibaba.cloudgame.cgplugin.base.XBasePlugin;
import com.alibaba.cloudgame.cgplugin.protocol.CGPluginInstallProtocol;
import com.alibaba.cloudgame.cgplugin.protocol.CGPluginMonitorProtocol;
import com.alibaba.cloudgame.cgplugin.protocol.CGPluginRequestProtocol;
import com.alibaba.cloudgame.cgplugin.update.CGPluginUpdateProvider;
import com.alibaba.cloudgame.cgplugin.utils.LifecycleCallbackAdapter;
import com.alibaba.cloudgame.cgplugin.utils.LogUtil;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.update.AgilePluginUpdater;
import com.calbetra.agileplugin.update.IPluginUpdateProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * CGPluginManager
 * 主信息包括：Application，宿主的context，Debug模式
 */
public class CGPluginManager {
    /**
     * 1000 × 20 = 20000 ms, the delay before mTimeoutRunnable checks install progress.
     */
    private static final long TIME_OUT_INSTALL = 1000L * 20;

    // 单例
    private static CGPluginManager sCGPluginManager = new CGPluginManager();

    private Context mContext;
    private Application mApplication;
    private boolean mDebugMode;
    private boolean mPluginMode;
    /**
     * Insertion order is the run order; start() removes entries from this list.
     */
    private final List<XBasePlugin> mPluginList = new ArrayList<>();
    private final CGPluginInstallProxy mCGPluginInstallProxy = CGPluginInstallProxy.getInstance();
    private IPluginUpdateProvider mPluginUpdateProviderOld;   //对接老版本之前覆盖的provider
    private CGPluginMonitorProtocol mMonitorProtocol;
    public CGPluginInstallProtocol mInstallProtocol;
    private CGPluginRequestProtocol mRequestProtocol;

    public static CGPluginManager instance() {
        return sCGPluginManager;
    }

    // 入口：初始化及相关设置
    public void init(final Context context, final Application app, boolean debugMode, boolean pluginMode) {
        mContext = context;
        mApplication = app;

        // 默认
        mCGPluginInstallProxy.init();

        // 参数
        mDebugMode = debugMode;
        mPluginMode = pluginMode;
        LogUtil.d("--init mDebugMode=" + mDebugMode + " mPluginMode=" + mPluginMode);

        // 生命周期监听
        mApplication.registerActivityLifecycleCallbacks(new LifecycleCallbackAdapter());
        LogUtil.setLogEnabled(mDebugMode);
        // Debug mode is pushed to AgilePluginManager only when true, so init(…, false, …) does not
        // switch it off.
        if (mDebugMode) {
            AgilePluginManager.instance().setDebugMode(mDebugMode);
        }
    }


    /**
     * The key "reqUpdateProperty" selects the old path.
     */
    public void setPluginUpdateParams(HashMap<String, String> updateParams) {
        boolean isOldConfig = updateParams.containsKey("reqUpdateProperty");
        if (isOldConfig) {
            LogUtil.d("setPluginUpdateParams old");
            // 使用上次原始 update provider serviceManager
            if (mPluginUpdateProviderOld != null) {
                AgilePluginUpdater.setPluginUpdateProvider(mPluginUpdateProviderOld);
            }
            AgilePluginUpdater.setPluginUpdateParams(updateParams);
        } else {
            LogUtil.d("setPluginUpdateParams new");
            // The current provider is saved only the first time. For example, in the sequence new,
            // new, old, the first call saves the original provider and the second does not
            // overwrite it with a CGPluginUpdateProvider. The old call then restores the original.
            if (mPluginUpdateProviderOld == null) {
                mPluginUpdateProviderOld = AgilePluginUpdater.getPluginUpdateProvider();
            }
            // 使用自定义 serviceManager
            AgilePluginUpdater.setPluginUpdateProvider(new CGPluginUpdateProvider(updateParams));
        }
    }

    // 业务方注册监听插件更新
    public void registerMonitor(CGPluginMonitorProtocol monitor) {

        mMonitorProtocol = monitor;
    }

    // 降级方案
    public void setUpdateEnabled() {
        LogUtil.d("degrade plugin update api");
        AgilePluginUpdater.setPluginUpdateHost("https://plugin-update.example/update/resource");
        // Forces agile debug mode off whatever flag init received.
        AgilePluginManager.instance().setDebugMode(false);
    }


    public CGPluginManager addPlugin(final String appID, final String pluginName, final String pluginVersion) {
        mPluginList.add(new XBasePlugin(appID, pluginName, pluginVersion));
        return this;
    }

    public CGPluginManager addPlugin(final XBasePlugin plugin) {
        mPluginList.add(plugin);
        return this;
    }

    // 执行
    public void start() {
        // 超时
        new Handler(Looper.getMainLooper()).postDelayed(mTimeoutRunnable, TIME_OUT_INSTALL);

        // 已安装，可直接使用
        for (Iterator<XBasePlugin> iter = mPluginList.iterator(); iter.hasNext(); ) {
            XBasePlugin plugin = iter.next();
            if (!plugin.isAgilePluginMode()) {
                plugin.run();
                // 已安装删除
                iter.remove();
            }
        }
        // 未安装，安装
        for (XBasePlugin plugin : mPluginList) {
            plugin.run();
        }
    }


    /**
     * Returns null for a null or empty argument, otherwise the first listed plugin whose name
     * equals it. After start(), non-agile plugins are no longer in the list and are not found.
     */
    public XBasePlugin getPlugin(final String appID) {
        if (TextUtils.isEmpty(appID)) {
            return null;
        }
        for (XBasePlugin plugin : mPluginList) {
            if (appID.equals(plugin.getPluginName())) {
                return plugin;
            }
        }
        return null;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public boolean isPluginMode() {
        return mPluginMode;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 获取插件监听，未注册时返回默认实现
     *
     * @return plugin monitor
     */
    @NonNull
    public CGPluginMonitorProtocol getPluginMonitor() {
        if (mMonitorProtocol != null) {
            return mMonitorProtocol;
        }
        return DefaultValue.PLUGIN_MONITOR_DEFAULT;
    }

    @NonNull
    public List<XBasePlugin> getPluginList() {

        return mPluginList;
    }

    /**
     * Counts agile-mode plugins; after start() this equals the list size.
     */
    public int getPluginSize() {
        int position = 0;
        for (XBasePlugin plugin : mPluginList) {
            if (plugin.isAgilePluginMode()) {
                position++;
            }
        }
        return position;
    }


    public void registerInstallEvent(CGPluginInstallProtocol installProtocol) {
        mInstallProtocol = installProtocol;
    }

    public void registerRequest(CGPluginRequestProtocol requestProtocol) {
        mRequestProtocol = requestProtocol;
    }

    /**
     * 注册了请求协议则为 true
     *
     * @return default false
     */
    public boolean isUseNewUpdateUrl() {
        return mRequestProtocol != null;
    }

    public CGPluginInstallProtocol getInstallProtocol() {
        return mInstallProtocol;
    }

    public CGPluginRequestProtocol getRequestProtocol() {
        return mRequestProtocol;
    }

    /**
     * Asks for a retry on network change only while the install proxy reports installation
     * unfinished; otherwise does nothing.
     */
    Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mCGPluginInstallProxy.isInstallFinished()) {
                mCGPluginInstallProxy.addRetryByNetWorkChange();
            }
        }
    };

}
