/*
 * Bridges Flutter user calls to PassportUtils. "login" stores the pending Result and starts the
 * passport login; the answer arrives later through this object acting as a local broadcast
 * receiver, which the constructor registers for the login success, fail and cancel actions.
 * "fetchUserInfo" returns a map built from the passport account JSON, "loginOut" logs out and
 * answers true at once, and "afterLogin" passes login results from Dart back to passport. The
 * pending login Result is the only state shared between the channel calls and the broadcast path.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatero.cloudgame.framework.passport.PassportUtils;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.quatero.cloudgame.widget.ContextUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关
 */
public class ACGFlutterUserChannel extends BroadcastReceiver implements MethodChannel.MethodCallHandler {

    /**
     * Holds the Result of the latest "login" call until a login broadcast arrives. A second login
     * before any broadcast replaces it, so only the latest caller is answered.
     */
    private MethodChannel.Result mLoginResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // Only the success action replies {result: true}; every other registered action, fail
            // or cancel, replies {result: false}.
            if (TextUtils.equals(action, "ACGUserLoginSuccessNotification")) {
                if (this.mLoginResult != null) {
                    Map params = new HashMap<String, Object>();
                    params.put("result", true);
                    this.mLoginResult.success(params);
                }
            } else {
                if (this.mLoginResult != null) {
                    Map params = new HashMap<String, Object>();
                    params.put("result", false);
                    this.mLoginResult.success(params);
                }
            }
            // Cleared after any broadcast so that a later broadcast cannot answer the same Result
            // a second time.
            this.mLoginResult = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registration happens at construction on the application context from ContextUtil, so login
     * broadcasts are delivered only once an instance has been created.
     */
    public ACGFlutterUserChannel() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACGUserLoginSuccessNotification");
        intentFilter.addAction("ACGUserLoginFail");
        intentFilter.addAction("passport_login_cancel");
        LocalBroadcastManager.getInstance(ContextUtil.getContext()).registerReceiver(this, intentFilter);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "login":
                //登录操作
                TLogUtil.iLog("Passport", "ACGFlutterUserChannel", "do login");
                // Stored before goLogin so that a broadcast sent during or right after the login
                // flow finds the Result to answer.
                this.mLoginResult = result;
                PassportUtils.goLogin();
                break;
            case "fetchUserInfo":
                // Returns an empty map when the user is not logged in, when the passport info is
                // null, or when reading it throws.
                result.success(this.getUserLoginInfo());
                break;
            case "loginOut":
                //登出操作
                TLogUtil.iLog("Passport", "ACGFlutterUserChannel", "do logout");
                PassportUtils.logout();
                result.success(true);
                break;
            case "afterLogin":
                doAfterLogin(call, result);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Maps passport account JSON fields onto "acg_" keys and fills gender, status and the profile
     * and avatar extras with fixed defaults of 0 or "". If parsing or a lookup throws, the stack
     * trace is printed and whatever entries were already put are returned.
     */
    private Map<String, Object> getUserLoginInfo() {
        Map<String, Object> map = new HashMap();
        try {
            boolean isLogin = PassportUtils.isLogin();

            if (isLogin) {
                String userInfo = PassportUtils.getUserInfo();
                if (userInfo != null) {
                    // The account's fields, as the passport service writes them.
                    JSONObject account = JSON.parseObject(userInfo);
                    map.put("acg_userId", account.getString("mUserId"));
                    map.put("acg_mixUserId", account.getString("mixUserId"));
                    map.put("acg_avatarImageUrl", account.getString("mUserAvatar"));
                    map.put("acg_name", account.getString("mNickName"));
                    map.put("acg_mobile", account.getString("userMobile"));
                    map.put("acg_gender", 0);
                    // fastjson's getBooleanValue yields false when the field is missing or null.
                    map.put("acg_certification", account.getBooleanValue("mIsCertificated"));
                    map.put("acg_status", 0);
                    map.put("acg_profile", "");
                    map.put("acg_userLevelInfo", "");
                    map.put("acg_litePlayAvatar", "");
                    map.put("acg_litePlayAvatarInfo", "");
                    map.put("acg_sessionToken", PassportUtils.getSessionId());
                    map.put("acg_islogin", true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    /**
     * Expects a map whose "result" is "success", which needs a non-empty "model" string that is
     * stored with setAccountInfo, or "error", where action "retry" only acknowledges and "logout"
     * calls afterLoginError. Any other result value, including a missing one, gives error -201.
     */
    private void doAfterLogin(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        //登录处理 call.arguments 为登录结果数据
        boolean arguments = call.arguments instanceof Map;
        if (!arguments) {
            //异常
            result.error("-200", "need arguments", null);
            return;
        }

        Map<String, Object> params = (Map<String, Object>) call.arguments;
        // A missing "result" key gives null here, which matches neither branch and ends in the
        // -201 error.
        String resultStr = (String) params.get("result");

        if ("success".equals(resultStr)) {
            String model = (String) params.get("model");
            if (TextUtils.isEmpty(model)) {
                result.error("-203", "user info isEmpty", null);
                return;
            }

            PassportUtils.setAccountInfo(model);
            //返回成功
            result.success("success");
        } else if ("error".equals(resultStr)) {
            //action: retry，logout
            String action = (String) params.get("action");
            // Retry makes no passport call; it only acknowledges so Dart can try the login again
            // itself.
            if ("retry".equals(action)) {

                //返回成功
                result.success("success");
            } else if ("logout".equals(action)) {
                PassportUtils.afterLoginError();
                //返回成功
                result.success("success");
            }
        } else {
            result.error("-201", "error arguments", null);
        }
    }
}
