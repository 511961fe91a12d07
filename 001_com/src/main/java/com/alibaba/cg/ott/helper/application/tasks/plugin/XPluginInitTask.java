/*
 * Sets up the cloud-game plugin framework at startup and starts four plugins. runInternal keeps a
 * fixed order: initialise CGPluginManager and its log manager, set the update parameters, hook
 * install events, optionally enable updates in debug builds, then add the plugins and call start
 * last, so update settings and the install listener exist before start is called. setUpdateParams
 * chooses between two update modes: a request protocol that sends plugin update queries through
 * the app's own HTTP service, or a flat map of device and app fields. Every method first hands its
 * call to $ipChange when that field is set and then skips its own body.
 */
package com.alibaba.cg.ott.helper.application.tasks.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.cg.ott.helper.application.tasks.base.XTask;
import com.alibaba.cg.ott.helper.application.tasks.orange.PluginConfig;
import com.alibaba.cg.ott.helper.application.util.SystemProp;
import com.alibaba.cloudgame.cgplugin.CGPluginManager;
import com.alibaba.cloudgame.cgplugin.base.network.ErrorResponse;
import com.alibaba.cloudgame.cgplugin.log.CGPluginLogManager;
import com.alibaba.cloudgame.cgplugin.protocol.CGPluginInstallProtocol;
import com.alibaba.cloudgame.cgplugin.protocol.CGPluginRequestProtocol;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.agileplugin.network.IHttpClient;
import com.calbetra.agileplugin.network.ResponseData;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.quatero.cloudgame.framework.utils.AppBuildConfigProxy;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.mtop.CGHttpCallBack;
import com.quatero.cloudgame.service.mtop.CGHttpRequest;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;
import com.quatero.cloudgame.service.mtop.CGHttpResponse;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.LogUtil;
import com.quatero.cloudgame.widget.XUtils;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class XPluginInitTask extends XTask {
    /**
     * When non-null, each method here passes its call to this object with a signature string and
     * its arguments, and returns that result instead of running its own code.
     */
    public static transient volatile IpChange $ipChange;
    private Application mApplication;
    /**
     * One instance per task, shared by two paths: registerInstallEvent publishes it as a service
     * and also forwards every install callback to it.
     */
    private CGPluginInstallAdapter mQWPluginInstallAdapter = new CGPluginInstallAdapter();

    public XPluginInitTask(Application application) {
        super(application, XPluginInitTask.class.getSimpleName());
        mApplication = application;
    }

    @Override
    public void runInternal() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("runInternal.()V", new Object[]{this});
            return;
        }

        // CGPluginManager init plugin core config
        CGPluginManager.instance().init(ContextUtil.getContext(), mApplication, AppBuildConfigProxy.isDebuggable(), true);
        // Uses the same debuggable flag as the manager init above, so plugin logging follows the
        // build type.
        CGPluginLogManager.init(AppBuildConfigProxy.isDebuggable());

        // update
        setUpdateParams(PluginConfig.isUseUpdateNewUrl());

        // install
        registerInstallEvent();

        //debug
        if (AppBuildConfigProxy.isDebuggable() && "1".equals(SystemProp.get("debug.cgplugin.open", "0"))) {
            // Reached only when the build is debuggable and the system property
            // debug.cgplugin.open reads "1"; an unset property defaults to "0" and skips this.
            CGPluginManager.instance().setUpdateEnabled();
        }

        // addPlugin
        CGPluginManager.instance().addPlugin(new XPassportPlugin())
                .addPlugin(new XScanPlugin())
                .addPlugin(new XJoystickPlugin())
                .addPlugin(new XFlutterPlugin())
                .start();
    }

    /**
     * 使用新的update, 接入自己的更新server, 使用参数和taoplugin的版本就不一样了
     */
    public static void setUpdateParams(boolean isUseUpdateNewUrl) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("setUpdateParams.(Z)V", new Object[]{isUseUpdateNewUrl});
            return;
        }

        // Logs the chosen mode so the active update path can be seen at runtime.
        LogUtil.logd("CGPlugin", "setUpdateParams isUseUpdateNewUrl=" + isUseUpdateNewUrl);

        // True sends only appVersion and channel and also registers a request protocol; false sets
        // a larger field map and registers no request protocol here.
        if (isUseUpdateNewUrl) {
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("appVersion", XUtils.getVersionName(ContextUtil.getContext()));
            params.put("channel", XUtils.getChannelIdFromResources(ContextUtil.getContext()));
            CGPluginManager.instance().setPluginUpdateParams(params);
            // The manager calls this protocol for each update query, and the callback passed in
            // must get exactly one of onFinished or onError.
            CGPluginManager.instance().registerRequest(new CGPluginRequestProtocol() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void request(String apiName, Map<String, String> params, final IHttpClient.FinishCallback call) {
                    IpChange change = $ipChange;
                    if (change != null) {
                        change.ipc$dispatch("request.(Ljava/lang/String;Ljava/util/Map;Lcom/calbetra/agileplugin/network/IHttpClient$FinishCallback;)V", new Object[]{this, apiName, params, call});
                        return;
                    }

                    // The incoming map is copied and serialised into one JSON string under the
                    // single key "params"; for example {a=1} becomes params={"a":"1"}.
                    Map mtopParams = new HashMap();
                    Map originParams = new HashMap();
                    originParams.putAll(params);
                    mtopParams.put("params", JSONObject.toJSONString(originParams));
                    CGHttpRequest cgHttpRequest = new CGHttpRequest();
                    // The version is fixed at "1.0" and the manager's apiName is used as is.
                    cgHttpRequest.version = "1.0";
                    cgHttpRequest.apiName = apiName;
                    cgHttpRequest.parameters = mtopParams;
                    CGHttpRequestProtocol protocol = QuateRoGameService.getService(CGHttpRequestProtocol.class);
                    // If no HTTP service is registered, the callback gets an ErrorResponse with
                    // code 0 and no request is sent.
                    if (protocol == null) {
                        call.onError(new ErrorResponse(0, "no CGHttpRequestProtocol"));
                        return;
                    }
                    // The reply's data object is what the update provider reads.
                    protocol.asyncRequest(cgHttpRequest, new CGHttpCallBack() {
                        @Override
                        public void callBack(CGHttpResponse response) {
                            if (response.isApiSuccess()) {
                                // A null dataJson becomes an empty body, so the stream is still
                                // valid; the length is the UTF-8 byte count, which can exceed the
                                // character count for non-ASCII text.
                                byte[] data = (response.dataJson == null ? "" : response.dataJson).getBytes(StandardCharsets.UTF_8);
                                call.onFinished(new ResponseData(new ByteArrayInputStream(data), data.length));
                            } else {
                                // Failures carry the HTTP status and retCode and retMsg joined by
                                // "::", for example retCode E and retMsg M give "E::M".
                                call.onError(new ErrorResponse(response.httpResponseCode, response.retCode + "::" + response.retMsg));
                            }
                        }
                    });
                }
            });
        } else {
            // If collecting any field throws, the exception is logged and this call sets no update
            // parameters.
            try {
                final HashMap<String, String> updateParams = new HashMap<String, String>();
                updateParams.put("uuid", XUtils.getGUID(ContextUtil.getContext()));
                // utdid and appVersion are URL-encoded; uuid and pid go in unencoded.
                updateParams.put("utdid", URLEncoder.encode(XUtils.getUtdid()));
                updateParams.put("pid", "e849fea79a704c06");
                updateParams.put("appVersion", URLEncoder.encode(XUtils.getVersionName(ContextUtil.getContext())));
                // reqUpdateProperty holds the whole getTagMapJson object as one JSON string.
                updateParams.put("reqUpdateProperty", getTagMapJson(ContextUtil.getContext()).toString());
                CGPluginManager.instance().setPluginUpdateParams(updateParams);
            } catch (Exception e) {
                TLogUtil.printException(e);
            }
        }
    }

    /**
     * Forwards each installed plugin name to the install adapter held by this task, which parts
     * reach as the QWPluginInstallProtocol service.
     */
    private void registerInstallEvent() {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("registerInstallEvent.()V", new Object[]{this});
            return;
        }

        // The adapter is published as a service first, then the manager's install callback is
        // wired to the same instance.
        QuateRoGameService.registerService(QWPluginInstallProtocol.class, mQWPluginInstallAdapter);
        CGPluginManager.instance().registerInstallEvent(new CGPluginInstallProtocol() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onPluginInstalled(String name) {
                IpChange change = $ipChange;
                if (change != null) {
                    change.ipc$dispatch("onPluginInstalled.(Ljava/lang/String;)V", new Object[]{this, name});
                    return;
                }
                // Forwards only the plugin name; the adapter decides what happens on install.
                mQWPluginInstallAdapter.onPluginInstalled(name);
            }
        });
    }

    /**
     * Builds the reqUpdateProperty object; values read from Build and the package name are
     * URL-encoded, while uuid, pid and ykPid are stored as returned. If a step throws, the fields
     * added so far are kept and the partly filled object is returned, so the result is never null.
     */
    private static JSONObject getTagMapJson(Context context) {
        IpChange change = $ipChange;
        if (change != null) {
            return (JSONObject) change.ipc$dispatch("getTagMapJson.(Landroid/content/Context;)Lcom/alibaba/fastjson/JSONObject;", new Object[]{context});
        }

        JSONObject info = new JSONObject();
        try {
            //设备型号
            info.put("device_model", URLEncoder.encode(Build.MODEL));
            //设备utdid
            info.put("utdid", URLEncoder.encode(XUtils.getUtdid()));
            info.put("uuid", XUtils.getGUID(ContextUtil.getContext()));
            //设备芯片型号
            info.put("chip", "");
            //应用包名
            info.put("app_package", URLEncoder.encode(context.getPackageName()));
            //应用的包名
            info.put("package_name", URLEncoder.encode(context.getPackageName()));
            //请求的用于升级的应用
            info.put("version_code", String.valueOf(XUtils.getVersionCode(ContextUtil.getContext())));
            //请求的用于升级的应用的版本号
            info.put("version_name", String.valueOf(XUtils.getVersionName(ContextUtil.getContext())));
            //应用渠道
            info.put("pid", XUtils.getChannelIdFromResources(ContextUtil.getContext()));
            // pid and ykPid both hold the same channel id.
            info.put("ykPid", XUtils.getChannelIdFromResources(ContextUtil.getContext()));
            //设备固件
            info.put("device_firmware_version", URLEncoder.encode(Build.VERSION.RELEASE));
            //系统版本
            info.put("firmware", URLEncoder.encode(Build.VERSION.RELEASE));
            // The SDK level is stored as a decimal string; for example level 30 becomes "30".
            info.put("ro.build.version.sdk", URLEncoder.encode(String.valueOf(Build.VERSION.SDK_INT)));
            //精简版标识
            info.put("is_lite", URLEncoder.encode("false"));
        } catch (Exception e) {
            TLogUtil.printException(e);
        }

        return info;
    }

    /**
     * No method name is matched here, so every call ends in an InstantReloadException naming the
     * method and its hashCode, rethrown unchanged through rethrow$.
     */
    public static Object ipc$super(XPluginInitTask task, String method, Object... args) {
        try {
            method.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    method, Integer.valueOf(method.hashCode()),
                    "com/alibaba/cg/ott/helper/application/tasks/plugin/XPluginInitTask"));
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave the method without a throws clause;
        // the RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }
}
