/*
 * Runs the boot tasks that bring up Flutter, security, mtop and the business layer, then calls the
 * uploader channel's uploadImage as Dart would. A real file must come back with errorCode 0 and a
 * CDN URL whose key holds the same bytes in the bucket. A missing file still gets a SUCCESS reply,
 * but with errorCode -1 in its map.
 */
package com.quatero.cloudgame.album.oss;

import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.cg.ott.helper.application.tasks.XBusiness;
import com.alibaba.cg.ott.helper.application.tasks.XFlutter;
import com.alibaba.cg.ott.helper.application.tasks.XMtop;
import com.alibaba.cg.ott.helper.application.tasks.XSecurity;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import standin.MtopGateway;
import standin.OssBucket;

/** Flutter's uploader.uploadImage puts the file in the bucket with the STS token from mtop. */
@RunWith(RobolectricTestRunner.class)
public class UploadImageTest {
    /**
     * The method channel the uploader plugin listens on.
     */
    private static final String CHANNEL = "com.alibaba.cloudgame/uploader";

    @Test
    public void uploadImageAnswersTheUploadedUrlAndAMissingFileAnError() throws Exception {
        // Both servers are started before the boot tasks so that mtop and the upload can reach
        // them; the bucket's address is read back later from a system property.
        MtopGateway.start();
        OssBucket.start();
        Application app = RuntimeEnvironment.getApplication();
        new XFlutter(app, true).run(); // as MainBootProject runs them
        new XSecurity(app, true).run();
        new XMtop(app, true).run();
        new XBusiness(app, true).run();
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();

        File image = new File(app.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Map<?, ?> answer = call(dart, image.getPath());
        assertEquals(0, ((Number) answer.get("errorCode")).intValue());
        String url = (String) answer.get("url");
        // The key is otthelper/bizType/ followed by 32 lowercase hex characters and the source
        // file's .png extension.
        assertTrue(url, url.matches("https://cdn\\.example/otthelper/bizType/[0-9a-f]{32}\\.png"));
        String key = url.substring("https://cdn.example/".length());
        // Fetches the object by its key from the ali-cloudgame bucket and checks that it holds
        // exactly the bytes that were written.
        try (InputStream in = new URL("http://" + System.getProperty("standin.oss") + "/ali-cloudgame/" + key).openStream()) {
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }

        assertEquals(-1, ((Number) call(dart, new File(app.getCacheDir(), "gone.png").getPath()).get("errorCode")).intValue());
    }

    private static Map<?, ?> call(DartExecutor dart, String path) throws InterruptedException {
        DartExecutor.Reply reply = dart.invoke(CHANNEL, "uploadImage", Collections.singletonMap("url", path));
        // The reply is not yet set when invoke returns, so call polls with waitFor and then
        // demands SUCCESS; the outcome of the upload itself is carried in the result map's
        // errorCode.
        assertTrue(waitFor(() -> reply.kind != DartExecutor.Reply.Kind.NONE));
        assertEquals(DartExecutor.Reply.Kind.SUCCESS, reply.kind);
        return (Map<?, ?>) reply.result;
    }
}
