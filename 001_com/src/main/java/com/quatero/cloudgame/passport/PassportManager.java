/*
 * Singleton that owns the app's login state: it initialises the login SDK once, exposes account
 * and session data from CGAccount and the SDK, and keeps an integer init state that drives
 * user-facing broadcasts. init() runs asyncInit on AsyncTask's pool, while each getter calls
 * checkInit, which runs asyncInit on the caller's thread if it has not started yet. asyncInit
 * registers the broadcast proxy, configures the SDK's login screens and environment, calls
 * Login.init and asks PassportMtopProxy to check the session. Login events come back through
 * PassportBroadcastProxy into doAfterLogin and setInitState, and each step is appended to a trace
 * string read by getTraceInfo.
 */
package com.quatero.cloudgame.passport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.passport.data.CGAccount;
import com.quatero.cloudgame.passport.fragment.UserMobileLoginFragment;
import com.quatero.cloudgame.passport.fragment.UserQrScanFragment;
import com.quatero.cloudgame.passport.provider.PassportDataProvider;
import com.quatero.cloudgame.passport.provider.PassportDialogHelper;
import com.quatero.cloudgame.passport.util.Logger;
import com.quatero.cloudgame.passport.util.MiscUtil;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.base.CGBroadcastProtocol;
import com.quatero.cloudgame.widget.CGToastUtil;
import com.quatero.cloudgame.widget.ContextUtil;
import com.quatero.cloudgame.widget.XEnv;
import com.quatero.cloudgame.widget.XUtils;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.constants.LoginStatus;

public final class PassportManager {

    /** 模块标识名：passport */
    public static final String MODULE = "passport";
    /** Log日志TAG */
    public static final String TAG = "Passport_Log";
    private static PassportManager sInstance;


    /**
     * Values used here: 0 before init, 1 once asyncInit starts, 2 need login, 4 login failed;
     * isLogin also requires 3.
     */
    private int mInitState = 0;
    /**
     * Set at the start of asyncInit, not its end, so it reads true while initialisation is still
     * running.
     */
    private volatile boolean mIsInitTaobaoPassport = false;
    /**
     * Guards only init(); the checkInit path relies on mIsInitTaobaoPassport instead.
     */
    private volatile boolean mIsCalledInit = false;
    private final PassportBroadcastProxy mPassportBroadcastProxy;
    private final PassportMtopProxy mPassportMtopProxy;
    private final StringBuilder mLoginTraceInfo = new StringBuilder();
    @NonNull
    private final CGAccount mAccount;

    private PassportManager() {
        Logger.setDebug(XUtils.isDebugPackage());
        Context context = ContextUtil.getContext();
        mAccount = new CGAccount();
        mPassportBroadcastProxy = new PassportBroadcastProxy(context, this);
        mPassportMtopProxy = new PassportMtopProxy(context);
        TLogUtil.iLog(PassportManager.MODULE, "PassportManager", "Account load finish! mUserId=" + mAccount.mUserId);
    }

    /**
     * Created lazily on first call under a class lock; the constructor builds the account and both
     * proxies but does not start the SDK.
     */
    public static PassportManager getInstance() {
        if (sInstance == null) {
            synchronized (PassportManager.class) {
                if (sInstance == null) {
                    sInstance = new PassportManager();
                }
            }
        }
        return sInstance;
    }

    @NonNull
    public CGAccount getAccount() {
        return mAccount;
    }

    void setInitState(int state) {
        setInitState(state, true);
    }

    /**
     * The state is stored whatever the flag; only 2 broadcasts ACGUserNeedLogin and only 4
     * broadcasts ACGUserLoginFail, so setInitState(1) or setInitState(3) sends nothing even with
     * needUserAction true.
     */
    void setInitState(int state, boolean needUserAction) {
        mInitState = state;
        if (needUserAction) {
            String action = "";
            if (state == 2) {
                action = "ACGUserNeedLogin";
            } else if (state == 4) {
                action = "ACGUserLoginFail";
            }
            if (!TextUtils.isEmpty(action)) {
                CGBroadcastProtocol protocol = QuateRoGameService.getService(CGBroadcastProtocol.class);
                if (protocol != null) {
                    protocol.sendBroadcast(new Intent(action));
                } else {
                    LocalBroadcastManager.getInstance(ContextUtil.getContext()).sendBroadcast(new Intent(action));
                }
            }
        }
    }

    /**
     * Null or empty strings are skipped; otherwise each entry gets a ";;;\n" suffix, e.g.
     * "Login.init" is stored as "Login.init;;;\n".
     */
    synchronized void appendTrace(String str) {
        if (!TextUtils.isEmpty(str)) {
            synchronized (mLoginTraceInfo) {
                mLoginTraceInfo.append(str).append(";;;\n");
            }
        }
    }

    public void setAccountInfo(String accountInfo) {
        mPassportMtopProxy.setAccountInfo(accountInfo);
    }

    /**
     * 登录失败：提示用户并登出
     */
    public void afterLoginError() {
        // Order matters: logout clears the account and SDK session first, then state 2 broadcasts
        // ACGUserNeedLogin so listeners can prompt for a fresh login.
        CGToastUtil.showToast(ContextUtil.getContext(), "登录失败，请尝试重新登录!", 0);
        PassportManager.getInstance().logout();
        PassportManager.getInstance().setInitState(2);
        TLogUtil.iLog(PassportManager.MODULE, "afterLoginError", "PassportMtopProxy afterLoginError and do logout");
    }

    public String getTraceInfo() {
        synchronized (mLoginTraceInfo) {
            return mLoginTraceInfo.toString();
        }
    }

    public boolean isInitTaobaoPassport() {
        return mIsInitTaobaoPassport;
    }

    public boolean isLogin() {
        // 掉用前确认初始化完成
        checkInit();
        // Both checks must pass, so an account that looks logged in while the state is still 1
        // reports false.
        return mAccount.isLogin() && mInitState == 3;
    }

    public String getMixUserId() {
        checkInit();
        return mAccount.getMixUserId();
    }

    public String getUserId() {
        checkInit();
        return mAccount.getUserId();
    }

    public boolean isVip() {
        checkInit();
        return mAccount.isVip();
    }


    public String getToken() {
        checkInit();
        return Login.getLoginToken();
    }


    public String getUserInfo() {
        checkInit();
        String userInfo = mAccount.toJsonString();
        Logger.d(TAG, "getUserInfo=" + userInfo);
        return userInfo;
    }


    /**
     * The SDK is asked only when not logged in, so after a completed login this returns false.
     */
    public boolean isLogining() {
        if (!isLogin()) {
            return LoginStatus.isLogining();
        }
        return false;
    }

    public String getSessionId() {
        checkInit();
        return Login.getSid();
    }

    public int getInitState() {
        return mInitState;
    }

    /**
     * Runs asyncInit on the caller's thread, so the first getter called before init finishes can
     * block while Login.init runs.
     */
    private void checkInit() {
        if (!mIsInitTaobaoPassport) {
            asyncInit();
        }
    }


    /**
     * Runs once: mIsCalledInit is set before the process check, so a call outside the main process
     * throws and later calls return silently. The real work then runs on the background pool.
     */
    public synchronized void init() {
        if (mIsCalledInit) {
            return;
        }
        mIsCalledInit = true;
        TLogUtil.iLog(PassportManager.MODULE, "init", "Start initiating...");
        appendTrace("Start initiating...");
        if (!XUtils.isMainProcess(ContextUtil.getContext())) {
            Logger.e(TAG, "Passport init in other process!");
            throw new RuntimeException("For data consistence, only allow sdk in main process. " +
                    "If login status and token are needed in other process, use IPC like aidl");
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                asyncInit();
            }
        });
    }

    /**
     * The flag is set before any work, so a reentrant call through checkInit on the same thread
     * returns at once instead of restarting. Other threads wait on the lock until initialisation
     * ends.
     */
    private synchronized void asyncInit() {
        if (mIsInitTaobaoPassport) {
            return;
        }
        TLogUtil.iLog(PassportManager.MODULE, "asyncInit", "Passport asyncInit start!");
        appendTrace("Passport asyncInit start!");
        mIsInitTaobaoPassport = true;
        mInitState = 1;
        initPassportLogin();
        // 拿一下UMID
        MiscUtil.getSecurityUMID(ContextUtil.getContext());
        TLogUtil.iLog(PassportManager.MODULE, "asyncInit", "initPassportSDK end");
        appendTrace("asyncInit end");
    }

    private void initPassportLogin() {
        TLogUtil.iLog(PassportManager.MODULE, "initPassportLogin", "initPassportLogin begin");
        appendTrace("initPassportLogin begin");
        // Registered before Login.init, so SDK broadcasts sent from then on reach the receiver.
        mPassportBroadcastProxy.registerBroadcast();
        Context context = ContextUtil.getContext();
        LoginApprearanceExtensions loginAppearanceExt = new LoginApprearanceExtensions();
        loginAppearanceExt.setNeedCountryModule(false);
        loginAppearanceExt.setNeedDarkStatusBarMode(false);
        loginAppearanceExt.setFullyCustomizeMobileLoginFragment(UserMobileLoginFragment.class);
        // Replaces the SDK's own mobile-login and QR-scan screens and its dialogs with the app's
        // classes; this is installed before Login.init is called.
        loginAppearanceExt.setFullyCustomizedScanFragment(UserQrScanFragment.class);
        //使用自定义弹框
        loginAppearanceExt.setDialogHelper(PassportDialogHelper.class);
        AliUserLogin.setLoginAppreanceExtions(loginAppearanceExt);
        LoginEnvType envType = LoginEnvType.ONLINE;
        // XEnv value 1 selects PRE and 2 selects DEV; any other value, e.g. 0, keeps ONLINE.
        switch (XEnv.getEnv()) {
            case 1:
                envType = LoginEnvType.PRE;
                break;
            case 2:
                envType = LoginEnvType.DEV;
                break;
            default:
                break;
        }
        Login.init(context, XUtils.getTTID(context), XUtils.getVersionName(context), envType, new PassportDataProvider());
        TLogUtil.iLog(PassportManager.MODULE, "initPassportLogin", "Login.init");
        appendTrace("Login.init");
        //检查session是否过期
        mPassportMtopProxy.checkSessionValid();

        TLogUtil.iLog(PassportManager.MODULE, "initPassportLogin", "initPassportLogin end");
        appendTrace("initPassportLogin end");
    }


    public void goLogin() {
        if (ContextUtil.getContext() != null) {
            Uri uri;
            uri = new Uri.Builder().scheme("otthelper").authority("loginpage").build();
            Nav.from(ContextUtil.getContext()).toUri(uri);
        }
    }

    public boolean isQRLoginUrl(String urlString) {
        return Login.isQRLoginUrl(urlString);
    }

    public void goQRLogin(String qrUrl) {
        Login.qrLogin(ContextUtil.getContext(), qrUrl);
    }

    /**
     * checkInit runs first, so the SDK is initialised before MiscUtil.logoutTaobao is called.
     */
    public void logout() {
        checkInit();
        doLogout();
        TLogUtil.iLog(PassportManager.MODULE, "logout", "PassportManager logout");
    }


    /**
     * The local account is cleared before the SDK logout, so account getters already report a
     * logged-out user when the SDK logout runs.
     */
    private void doLogout() {
        Logger.e(TAG, "Passport logout called!");
        final CGAccount account = PassportManager.getInstance().getAccount();
        TLogUtil.iLog(PassportManager.MODULE, "doLogout", "PassportProcessor: doLogout, account=" + account.toJsonString());
        account.clearAccount();
        MiscUtil.logoutTaobao();
    }


    /**
     * Called by PassportBroadcastProxy on login success; package-private so only the passport
     * package can trigger it.
     */
    void doAfterLogin() {
        mPassportMtopProxy.doAfterLogin();
    }

}
