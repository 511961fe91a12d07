/*
 * Tests the Flutter mtop channel from end to end. setUp starts the MtopGateway server and then
 * runs XFlutter and XMtop in the order the boot uses. request builds the channel payload and waits
 * until the Dart executor's reply settles, and each test then checks that reply's kind and
 * contents. Both tests share this setup, so a reply depends on the gateway already listening and
 * on XMtop having registered its adapter before any request reaches FlutterBoost's engine.
 */
package com.alibaba.cg.ott.helper.application.middle.mtop;

import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.cg.ott.helper.application.tasks.XFlutter;
import com.alibaba.cg.ott.helper.application.tasks.XMtop;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.MtopGateway;

/**
 * A request from the Flutter mtop channel goes through the adapter XMtop registers, the mtop
 * SDK and the gateway stand-in, and its reply comes back parsed; a failing one as the SDK's error.
 */
@RunWith(RobolectricTestRunner.class)
public class CGHttpRequestAdapterTest {
    @Before
    public void setUp() throws Exception {
        // Started first so that the requests below have a server to answer them.
        MtopGateway.start();
        // as MainBootProject runs them
        new XFlutter(RuntimeEnvironment.getApplication(), true).run();
        new XMtop(RuntimeEnvironment.getApplication(), true).run();
    }

    /**
     * Builds the payload the channel reads: apiName, plus data.params carrying a monitorTag. It
     * invokes the channel's request method and fails the test unless the reply settles to any kind
     * other than NONE within waitFor's 30 s limit.
     */
    private DartExecutor.Reply request(String api) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("monitorTag", "t");
        Map<String, Object> data = new HashMap<>();
        data.put("params", params);
        Map<String, Object> request = new HashMap<>();
        request.put("apiName", api);
        request.put("data", data);
        DartExecutor.Reply reply = FlutterBoost.instance().getEngine().getDartExecutor()
                .invoke("com.alibaba.cloudgame/mtop", "request", request);
        // The reply is filled in later, while the main looper is idled, so its kind is polled on
        // each pass rather than read once.
        assertTrue(waitFor(() -> reply.kind != DartExecutor.Reply.Kind.NONE));
        return reply;
    }

    @Test
    public void flutterRequestGetsTheGatewaysParsedReply() throws Exception {
        // The gateway answers the session check with code SUCCESS and data.hasLogin false. These
        // come back to Dart as nested maps, not as a raw string.
        DartExecutor.Reply reply = request("mtop.cgame.liteplay.user.session.check");
        assertEquals(DartExecutor.Reply.Kind.SUCCESS, reply.kind);
        Map<?, ?> result = (Map<?, ?>) reply.result;
        assertEquals("SUCCESS", result.get("code"));
        assertEquals(false, ((Map<?, ?>) result.get("data")).get("hasLogin"));
    }

    @Test
    public void unknownApiComesBackAsTheSdkError() throws Exception {
        // An api name the gateway does not serve gives an ERROR reply whose errorCode is the SDK's
        // SYS_API_NOT_FOUND, instead of a result map.
        DartExecutor.Reply reply = request("mtop.cgame.no.such.api");
        assertEquals(DartExecutor.Reply.Kind.ERROR, reply.kind);
        assertEquals("SYS_API_NOT_FOUND", reply.errorCode);
    }
}
