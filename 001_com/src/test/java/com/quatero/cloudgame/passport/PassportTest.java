/*
 * Boots Flutter, security and mtop with MtopGateway started, then plays whole passport flows
 * across simulated app starts. startProcess resets PassportManager's singleton and reruns the
 * passport plug-in task, which checks the stored session and broadcasts ACGUserNeedLogin or
 * ACGUserPassportLoginSuccess. Broadcasts with five chosen actions are collected in heard and
 * awaited by action. smsLogin drives the login activity to a valid session, and calls on the user
 * and mtop channels complete the login, freeze the account, log out and read the server's view of
 * the session. PassportUtils reports init status 2 while login is needed and 5 after a passport
 * login.
 */
package com.quatero.cloudgame.passport;

import static com.alibaba.cg.ott.helper.HostApp.lastLog;
import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.cg.ott.helper.application.tasks.XFlutter;
import com.alibaba.cg.ott.helper.application.tasks.XMtop;
import com.alibaba.cg.ott.helper.application.tasks.XSecurity;
import com.alibaba.cg.ott.helper.application.tasks.plugin.XPassportPlugin;
import com.alibaba.cg.ott.helper.business.backdoor.TransferActivity;
import com.alibaba.cloudgame.cgplugin.CGPluginManager;
import com.ali.user.mobile.login.ui.AliUserLoginActivity;
import com.ali.user.mobile.service.SignInService;
import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.framework.passport.PassportUtils;
import com.quatero.cloudgame.passport.activity.UserLoginActivity;
import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.mtop.CGHttpRequest;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;
import com.quatero.cloudgame.service.mtop.CGHttpResponse;
import com.taobao.login4android.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.flutter.embedding.engine.dart.DartExecutor;
import standin.MtopGateway;

/** The passport plug-in from the app's start, its SMS and QR logins, freeze and logout, and mtop's login for a request that needs the session. */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DartExecutor dart;
    /**
     * Broadcasts received since the last startProcess; the list is copy-on-write so the receiver
     * can append while await iterates it.
     */
    private final List<Intent> heard = new CopyOnWriteArrayList<>();

    @Before
    public void bootUpToThePlugins() throws Exception {
        MtopGateway.start();
        new XFlutter(app, true).run(); // as MainBootProject runs them
        new XSecurity(app, true).run();
        new XMtop(app, true).run();
        dart = FlutterBoost.instance().getEngine().getDartExecutor();
        IntentFilter filter = new IntentFilter();
        // Only these five actions are collected, and await looks them up by action name.
        for (String action : new String[]{"ACGUserNeedLogin", "ACGUserPassportLoginSuccess",
                "ACGUserLoginSuccessNotification", "ACGUserFreezeAccount", "ACGUserLogoutNotification"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    @Test
    public void sessionCheckAtStartSmsLoginFreezeAndLogout() throws Exception {
        startProcess();
        await("ACGUserNeedLogin");
        // There is no stored session, so the plug-in asks for login and the init status is 2.
        assertEquals(2, PassportUtils.getInitStatus());

        // Dart's login call stays unanswered through the SMS login and is answered only after
        // afterLogin, which is why its reply is read later.
        DartExecutor.Reply login = dart.invoke("com.alibaba.cloudgame/user", "login", null);
        String userId = smsLogin();
        Intent passportLogin = await("ACGUserPassportLoginSuccess");
        assertEquals(userId, passportLogin.getStringExtra("userId"));
        assertEquals(Login.getSid(), passportLogin.getStringExtra("sessionToken"));
        // A passport login alone gives status 5 and a broadcast carrying the user id and Login's
        // sid as sessionToken.
        assertEquals(5, PassportUtils.getInitStatus());
        // afterLogin passes the server model as a JSON string: userNick and isMember make the user
        // logged in and a VIP, and the app's own login-success notification follows.
        assertEquals("success", call("user", "afterLogin", afterLogin("{\"userNick\":\"玩家\",\"isMember\":true}")).result);
        await("ACGUserLoginSuccessNotification");
        assertEquals(true, ((Map<?, ?>) reply(login).result).get("result"));
        assertTrue(PassportUtils.isLogin() && PassportUtils.isVip());
        assertEquals(userId, PassportUtils.getUserId());
        assertEquals(true, mtopSessionCheck()); // mtop carries the session LoginImpl gives it

        // A new start with the stored session reaches passport login success and status 5 without
        // the login page.
        startProcess(); // the stored session is checked with the server at start
        await("ACGUserPassportLoginSuccess");
        assertEquals(5, PassportUtils.getInitStatus());
        // accountStatus 3 with an actionToast freezes the account: the toast title becomes the
        // broadcast title, the first button the negative text and the second the positive text,
        // and the user is no longer logged in.
        call("user", "afterLogin", afterLogin("{\"accountStatus\":3,\"actionToast\":{\"title\":\"账号已冻结\","
                + "\"subTitle\":\"请联系客服\",\"buttons\":[{\"title\":\"退出\"},{\"title\":\"申诉\"}]}}"));
        Intent frozen = await("ACGUserFreezeAccount");
        assertEquals("账号已冻结", frozen.getCharSequenceExtra("title").toString());
        assertEquals("申诉", frozen.getStringExtra("positiveText"));
        assertEquals("退出", frozen.getStringExtra("negativeText"));
        assertFalse(PassportUtils.isLogin());

        // loginOut ends the session on both sides: Login's session turns invalid and the server's
        // session check reports hasLogin false, so the next start asks for login again.
        call("user", "loginOut", null);
        await("ACGUserLogoutNotification");
        assertFalse(Login.checkSessionValid());
        assertEquals(false, mtopSessionCheck());
        startProcess();
        await("ACGUserNeedLogin");
    }

    @Test
    public void transferLinkConfirmsTheTvsQrLoginForThisPhonesUser() throws Exception {
        startProcess();
        await("ACGUserNeedLogin");
        // goLogin opens the login page that smsLogin then fills in.
        PassportUtils.goLogin();
        String userId = smsLogin();
        String qrUrl = SignInService.createQrLogin();

        Robolectric.buildActivity(TransferActivity.class, new Intent(Intent.ACTION_VIEW,
                new Uri.Builder().scheme("otthelper").authority("transfer").appendQueryParameter("url", qrUrl).build())).setup();
        Activity confirm = Robolectric.buildActivity(AliUserLoginActivity.class, started(AliUserLoginActivity.class)).setup().get();
        view(confirm, "aliuser_scan_confirm_btn").performClick();
        // Confirming binds the QR token to this phone's user in the sign-in service.
        assertEquals(userId, SignInService.qrLoginUser(Uri.parse(qrUrl).getQueryParameter("token")));
    }

    @Test
    public void sessionTheServiceEndedIsDroppedAtStart() throws Exception {
        startProcess();
        await("ACGUserNeedLogin");
        PassportUtils.goLogin();
        smsLogin();
        // Ends the session on the service side only, so the app still holds it locally.
        SignInService.logout(Login.getSid(), Login.getLoginToken()); // signed out elsewhere
        startProcess();
        await("ACGUserLogoutNotification"); // the session check's hasLogin=false
        // Dropping the session brings the status back to 2.
        assertEquals(2, PassportUtils.getInitStatus());
    }

    @Test
    public void needEcodeRequestSignedOutAsksForTheLoginAndIsSentAgain() throws Exception {
        startProcess();
        await("ACGUserNeedLogin");
        // The request needs the session while the user is signed out, so it opens the login page
        // and stays pending.
        CGHttpResponse[] cancelled = needEcodeRequest();
        ActivityController<AliUserLoginActivity> page = loginPage();
        // Closing the login page without signing in ends the pending request with
        // SYS_SESSION_EXPIRED.
        page.get().finish();
        page.destroy();
        assertTrue(waitFor(() -> cancelled[0] != null));
        assertEquals("SYS_SESSION_EXPIRED", cancelled[0].retCode);

        // This time the login completes, and the same kind of request is sent again and succeeds.
        CGHttpResponse[] signedIn = needEcodeRequest();
        smsLogin();
        call("user", "afterLogin", afterLogin("{}")); // as Dart does on the login broadcast
        assertTrue(waitFor(() -> signedIn[0] != null));
        assertTrue(signedIn[0].isApiSuccess());
    }

    /**
     * Sends a start request with needEncode set; the one-slot array is filled by the async
     * callback and checked by the caller through waitFor.
     */
    private CGHttpResponse[] needEcodeRequest() {
        CGHttpRequest request = new CGHttpRequest();
        request.apiName = "mtop.liteplay.liteplayapp.start";
        request.version = "1.0";
        request.needEncode = true;
        CGHttpResponse[] response = new CGHttpResponse[1];
        QuateRoGameService.getService(CGHttpRequestProtocol.class).asyncRequest(request, r -> response[0] = r);
        return response;
    }

    /** A new app process: the boot's plug-in task starts the passport plug-in (XPluginInitTask). */
    private void startProcess() throws Exception {
        // Clearing the static sInstance makes the plug-in run build a fresh PassportManager, as in
        // a new process; heard is emptied so await only sees this start's broadcasts.
        Field instance = PassportManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        heard.clear();
        // The plug-in manager gets the context before the plug-in task runs.
        CGPluginManager.instance().setContext(app);
        new XPassportPlugin().run();
    }

    /** Through the login page the passport opens: phone, SMS code from the sign-in service, consent. */
    private String smsLogin() throws Exception {
        Activity page = loginPage().get();
        ((TextView) view(page, "aliuser_login_mobile_et")).setText("13800001111");
        view(page, "aliuser_login_send_smscode_btn").performClick();
        // Reads the six-digit code from the last line logged under SMS.
        Matcher code = Pattern.compile("验证码 (\\d{6})").matcher(lastLog("SMS"));
        assertTrue(code.find());
        ((TextView) view(page, "aliuser_login_sms_code_et")).setText(code.group(1));
        view(page, "aliuser_login_login_btn").performClick();
        // The first login press only shows the consent tips; the login happens on the second
        // press, after the protocol box is ticked.
        assertEquals(View.VISIBLE, view(page, "aliuser_checkbox_tips_layout").getVisibility()); // consent first
        ((CheckBox) view(page, "aliuser_protocol_cb")).setChecked(true);
        view(page, "aliuser_login_login_btn").performClick();
        // Waits until Login's session is valid and returns the user id it holds.
        assertTrue(waitFor(Login::checkSessionValid));
        return Login.getUserId();
    }

    private ActivityController<AliUserLoginActivity> loginPage() throws Exception {
        // After UserLoginActivity is set up, the next started activity must be
        // AliUserLoginActivity; each is built from the intent that was started and checked for its
        // class.
        Robolectric.buildActivity(UserLoginActivity.class, started(UserLoginActivity.class)).setup();
        return Robolectric.buildActivity(AliUserLoginActivity.class, started(AliUserLoginActivity.class)).setup();
    }

    private Intent started(Class<?> activity) throws Exception {
        Intent[] next = new Intent[1];
        // Polls until an activity start is queued, carrying it out of the lambda in a one-element
        // array, and requires it to be of the expected class.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(activity.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static View view(Activity page, String id) {
        // Ids are looked up by name in the page's package resources at run time.
        return page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
    }

    private static Map<String, Object> afterLogin(String model) {
        Map<String, Object> args = new HashMap<>();
        args.put("result", "success");
        args.put("model", model);
        return args;
    }

    private Object mtopSessionCheck() throws Exception {
        Map<String, Object> request = new HashMap<>();
        request.put("apiName", "mtop.cgame.liteplay.user.session.check");
        request.put("data", new HashMap<String, Object>());
        // The mtop reply's result holds the server data, and hasLogin tells whether the request
        // carried a live session.
        return ((Map<?, ?>) ((Map<?, ?>) call("mtop", "request", request).result).get("data")).get("hasLogin");
    }

    private DartExecutor.Reply call(String channel, String method, Object args) throws Exception {
        return reply(dart.invoke("com.alibaba.cloudgame/" + channel, method, args));
    }

    private DartExecutor.Reply reply(DartExecutor.Reply reply) throws Exception {
        // A reply counts as arrived once its kind leaves NONE; the test fails if waitFor gives up
        // first.
        assertTrue(waitFor(() -> reply.kind != DartExecutor.Reply.Kind.NONE));
        return reply;
    }

    /**
     * Scans all heard broadcasts and keeps the last one with this action, failing with the action
     * name if none arrives.
     */
    private Intent await(String action) throws Exception {
        Intent[] found = new Intent[1];
        assertTrue(action, waitFor(() -> {
            for (Intent intent : heard) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }
}
