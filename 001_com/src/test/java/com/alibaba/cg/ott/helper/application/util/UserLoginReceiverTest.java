/*
 * Runs the full consent and boot, signs a user in with an SMS code through SignInService and
 * Login, and uses the push channel's return value as the probe for the binding. Before the Flutter
 * afterLogin call a push to the user gives 0, after it 1, and after loginOut 0 again.
 */
package com.alibaba.cg.ott.helper.application.util;

import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.cg.ott.helper.HostApp;
import com.ali.user.mobile.service.SignInService;
import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.framework.passport.PassportUtils;
import com.taobao.login4android.Login;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import standin.AccsChannel;

/**
 * After the boot, the passport's login notice binds the signed-in user on the push channel, so
 * pushes for that user reach this device; the logout notice unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginReceiverTest {

    @After
    public void freshProcessNext() {
        // Forgets the recorded consent so the next test starts as a fresh install.
        HostApp.forgetConsent();
    }

    private static int pushTo(String userId) {
        // Returns what AccsChannel.push reports for one message to this user on cg-game-center;
        // the test expects 1 while the user is bound and 0 otherwise.
        return AccsChannel.push("cg-game-center", userId, "d1", "hi".getBytes(StandardCharsets.UTF_8));
    }

    private static DartExecutor.Reply user(String method, Object arguments) {
        return FlutterBoost.instance().getEngine().getDartExecutor()
                .invoke("com.alibaba.cloudgame/user", method, arguments);
    }

    @Test
    public void bindsTheSignedInUserAndUnbindsOnLogout() throws Exception {
        HostApp.consentAndBoot();
        // Sign-in waits until the passport protocol is registered and its init status is at least
        // 2.
        assertTrue(waitFor(() -> PassportUtils.getCGPassportProtocol() != null && PassportUtils.getInitStatus() >= 2));

        // the SMS sign-in page's work: the code sent to the phone, the session it gives
        String phone = "13800001234";
        assertTrue(SignInService.sendSmsCode(phone));
        String sms = HostApp.lastLog("SMS");
        // The code is cut from the last SMS log line as the six digits after the marker text, so a
        // change to that log's wording breaks this test.
        Login.onLoggedIn(SignInService.loginBySms(phone, sms.replaceAll(".*验证码 (\\d{6}).*", "$1")));
        String userId = Login.getUserId();
        assertTrue(waitFor(() -> userId.equals(PassportUtils.getUserId())));
        assertEquals(0, pushTo(userId));
        assertEquals("success", user("afterLogin", Map.of("result", "success", "model", "{\"userNick\":\"玩家\"}")).result);
        assertTrue(waitFor(() -> pushTo(userId) == 1));

        assertEquals(true, user("loginOut", null).result);
        assertTrue(waitFor(() -> pushTo(userId) == 0));
    }
}
