/*
 * Plugin application start-up that wires the passport into the host. attachBaseContext runs before
 * onCreate and records the base context. onCreate then builds a CGPassportAdapter, initialises it,
 * registers it as the CGPassportProtocol service, and installs its remote login on the "INNER"
 * Mtop instance.
 */
package com.quatero.passport.plugin;

import android.content.Context;

import com.calbetra.agileplugin.component.AgilePluginApplication;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.passport.CGPassportProtocol;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.passport.plugin.impl.CGPassportAdapter;
import com.taobao.tao.remotebusiness.login.RemoteLogin;

import mtopsdk.mtop.intf.Mtop;

public class QuateRoPassportPluginApplication extends AgilePluginApplication {
    private static final String TAG = QuateRoPassportPluginApplication.class.getSimpleName();
    private Context mHostContext;
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtil.logd(TAG, "attachBaseContext12");
        mHostContext = base;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.logd(TAG, "onCreate");
        // Falls back to the application itself if no base context was recorded.
        Context context = mHostContext == null ? this : mHostContext;
        CGPassportAdapter impl = new CGPassportAdapter();
        // The adapter is initialised before it is registered, so the service is never handed out
        // before init has run.
        impl.init(context);
        QuateRoGameService.registerService(CGPassportProtocol.class, impl);
        // mtop asks the passport for its session, and for a login when a request needs one.
        RemoteLogin.setLoginImpl(Mtop.instance("INNER", context), impl.getRemoteLogin(context));
        LogUtil.logd(TAG, "--dbg onCreate mHostContext=" + mHostContext);
    }
}
