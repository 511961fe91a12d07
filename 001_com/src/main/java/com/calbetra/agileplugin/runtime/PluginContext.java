/*
 * Makes plugin code run inside the host app by wrapping the host context. The plugin's class
 * loader, merged resources, APK path and application info come from the plugin. The package name,
 * package manager and system services come from the host. initResources must run before
 * getResources, getAssets or createConfigurationContext, because mResources stays null until then.
 * Outgoing activity, service and broadcast intents are first rewritten by PluginUtils. Where a
 * DynamicProxyHelper call exists, it gets the first chance to handle the intent, and the platform
 * implementation runs only when it declines.
 */
package com.calbetra.agileplugin.runtime;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.dynamic.DynamicProxyHelper;
import com.calbetra.agileplugin.manager.PathManager;
import com.calbetra.agileplugin.utils.PluginUtils;

public class PluginContext extends ContextThemeWrapper {

    /**
     * Host context given at construction; later calls use it for the package name, package
     * manager, system services, permission checks and display contexts.
     */
    protected Context mBaseContext = null;
    protected Resources mResources = null;
    protected ClassLoader mClassLoader = null;
    /**
     * Kept so createConfigurationContext can rebuild merged resources for a new configuration.
     */
    protected Resources mHostResources = null;
    protected AgilePlugin mAgilePlugin = null;

    public PluginContext(Context base, ClassLoader classloader, AgilePlugin plugin) {
        // Theme resource 0 means no explicit theme is applied by this wrapper.
        super(base, 0);
        mAgilePlugin = plugin;
        mBaseContext = base;
        mClassLoader = classloader;
    }

    public void initResources(AssetManager assets, DisplayMetrics metrics, Configuration config, Resources hostResource) {
        mHostResources = hostResource;
        // Built from the plugin's assets plus the host resources, so lookups can reach both;
        // replaces any resources set before.
        mResources = new MergedResources(assets, metrics, config, mHostResources, mAgilePlugin);
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        if(overrideConfiguration == null) {
            throw new IllegalArgumentException("overrideConfiguration must not be null");
        }

        // The derived context keeps the same base, class loader and plugin, and gets fresh
        // resources built with the override configuration but the current assets and metrics.
        PluginContext ctx = new PluginContext(mBaseContext, mClassLoader, mAgilePlugin);
        ctx.initResources(mResources.getAssets(), mResources.getDisplayMetrics(), overrideConfiguration, mHostResources);
        return ctx;
    }

    public Context createAttachContext(Context base) {
        if(base == null) {
            throw new IllegalArgumentException("baseContext must not be null");
        }

        PluginContext ctx = new PluginContext(base, mClassLoader, mAgilePlugin);
        // The resources object is shared with this context rather than rebuilt; only the base
        // context changes.
        ctx.mResources = this.mResources;
        return  ctx;
    }

    @Override
    @TargetApi(17)
    public Context createDisplayContext(Display display) {
        if(display == null) {
            throw new IllegalArgumentException("display must not be null");
        }
        // The host base is asked for the display context first, and that result becomes the new
        // wrapper's base.
        Context base = mBaseContext.createDisplayContext(display);
        PluginContext ctx = new PluginContext(base, mClassLoader, mAgilePlugin);
        ctx.mResources = mResources;
        return ctx;
    }

    @Override
    public ClassLoader getClassLoader() {
        return mClassLoader;
    }

    @Override
    public Resources getResources() {
        return mResources;
    }

    @Override
    public AssetManager getAssets() {
        return mResources.getAssets();
    }

    @Override
    public String getPackageName() {
        return mBaseContext.getPackageName();
    }

    @Override
    public String getPackageCodePath() {
        // Code and resource paths both point at the plugin APK's sourceDir, not the host's.
        return mAgilePlugin.getPackageInfo().applicationInfo.sourceDir;

    }

    @Override
    public String getPackageResourcePath() {
        return mAgilePlugin.getPackageInfo().applicationInfo.sourceDir;
    }

    @Override
    public PackageManager getPackageManager() {
        return mBaseContext.getPackageManager();
    }

    @Override
    public Context getApplicationContext() {
        // Returns the plugin's own application object, so code holding the application context
        // stays within the plugin.
        return mAgilePlugin.getApplication();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mAgilePlugin.getPackageInfo().applicationInfo;
    }

    @Override
    public Object getSystemService(String name) {
        Object ret = mBaseContext.getSystemService(name);
        // The host inflater is cloned onto this context, so inflated views resolve resources and
        // classes through the plugin's resources and class loader; other services are returned
        // unchanged.
        if("layout_inflater".equals(name)) {
            return ((LayoutInflater) ret).cloneInContext(this);
        } else {
            return ret;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The component is revised before the proxy sees the intent; when the proxy returns true
        // the platform start is skipped.
        PluginUtils.reviseIntentComponent(intent, mAgilePlugin.isOptStartUp());
        if (DynamicProxyHelper.startActivity(mAgilePlugin, this, intent, null)) {
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        PluginUtils.reviseIntentComponent(intent, mAgilePlugin.isOptStartUp());
        // Sets the plugin class loader on the options so plugin Parcelable types in it can be
        // unmarshalled.
        reviseBundleClassLoader(options);
        if (DynamicProxyHelper.startActivity(mAgilePlugin, this, intent, options)) {
            return;
        }
        super.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        // Batch starts only revise each intent and never go through DynamicProxyHelper.
        for (Intent intent : intents) {
            PluginUtils.reviseIntentComponent(intent, mAgilePlugin.isOptStartUp());
        }
        super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        for (Intent intent : intents) {
            PluginUtils.reviseIntentComponent(intent, mAgilePlugin.isOptStartUp());
        }
        reviseBundleClassLoader(options);
        super.startActivities(intents, options);
    }

    @Override
    public ComponentName startService(Intent service) {
        PluginUtils.reviseIntentComponent(service, mAgilePlugin.isOptStartUp());

        // A non-null name means the proxy handled the start; null falls back to the platform call.
        ComponentName name = DynamicProxyHelper.startService(mAgilePlugin, service, this);

        if (name != null) {
            return name;
        } else {
            return super.startService(service);
        }
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        PluginUtils.reviseIntentComponent(service, mAgilePlugin.isOptStartUp());
        if (DynamicProxyHelper.bindService(mAgilePlugin, service, conn, flags, this)) {
            return true;
        }
        return super.bindService(service, conn, flags);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        PluginUtils.reviseIntentComponent(intent, mAgilePlugin.isOptStartUp());
        //send broadcast to the plugin's static receivers
        DynamicProxyHelper.sendBroadcastToStaticReceiver(mAgilePlugin.getPluginInfo(), intent, this);
        // The plugin's static receivers run first. Then a package equal to the plugin's package
        // name is replaced by the host package, so the system broadcast can reach the process that
        // actually runs it.
        if (intent.getPackage() != null && intent.getPackage().equals(mAgilePlugin.getPackageInfo().packageName)) {
            intent.setPackage(mBaseContext.getPackageName());
        }
        super.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public boolean stopService(Intent name) {
        // Stopping only revises the component; there is no proxy path.
        PluginUtils.reviseIntentComponent(name, mAgilePlugin.isOptStartUp());
        return super.stopService(name);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        PluginUtils.reviseIntentComponent(intent, mAgilePlugin.isOptStartUp());
        //send broadcast to the plugin's static receivers
        DynamicProxyHelper.sendBroadcastToStaticReceiver(mAgilePlugin.getPluginInfo(), intent, this);
        if (intent.getPackage() != null && intent.getPackage().equals(mAgilePlugin.getPackageInfo().packageName)) {
            intent.setPackage(mBaseContext.getPackageName());
        }
        super.sendBroadcast(intent);
    }

    @Override
    public int checkSelfPermission(String permission) {
        // Below API 23 permissions are granted at install, so GRANTED is reported without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mBaseContext.checkSelfPermission(permission);
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null bundle is ignored.
     */
    public void reviseBundleClassLoader(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(mClassLoader);
        }
    }

    /**
     * Paths are resolved against the host context, not the plugin.
     */
    protected PathManager getPathManager() {
        return PathManager.internal(mBaseContext);
    }
}
