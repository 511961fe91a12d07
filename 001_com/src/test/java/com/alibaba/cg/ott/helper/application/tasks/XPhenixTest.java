/*
 * Checks two outcomes after XPhenix runs. A network request through PowerImageLoader returns a
 * bitmap at the asked size, and a URL the ImageCdn server lacks fails with its HTTP 404 in the
 * message. The request helper turns the loader's callback into a return value by polling until the
 * callback has fired.
 */
package com.alibaba.cg.ott.helper.application.tasks;

import static com.alibaba.cg.ott.helper.HostApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.power_image.loader.PowerImageLoader;
import com.taobao.power_image.loader.PowerImageResult;
import com.taobao.power_image.request.PowerImageRequestConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ImageCdn;

/** Flutter's network images come through the loaders XPhenix registers, resized on the CDN. */
@RunWith(RobolectricTestRunner.class)
public class XPhenixTest {

    @Test
    public void networkImagesForFlutterAreResizedAndMissingOnesFail() throws Exception {
        ImageCdn.start();
        // Registers the loaders that both network requests below go through.
        new XPhenix(RuntimeEnvironment.getApplication(), true).run();

        PowerImageResult image = request("https://gw.alicdn.com/tfs/TB1351ixYr1gK0jSZFDXXb9yVXa-72-72.png", 36, 36);
        assertTrue(image.errMsg, image.success);
        // Asked for 36 by 36, the bitmap comes back 36 wide, which shows the resize took place.
        assertEquals(36, image.bitmap.getWidth());

        PowerImageResult missing = request("https://img.alicdn.com/tfs/none.png", 0, 0);
        assertFalse(missing.success);
        // The server's 404 surfaces as success false, with httpCode=404 inside errMsg.
        assertTrue(missing.errMsg, missing.errMsg.contains("httpCode=404"));
    }

    /**
     * The one-element array lets the callback lambda store its result, since a lambda may capture
     * only effectively final locals. waitFor then idles the main looper until that slot is set or
     * 30 s have passed.
     */
    private static PowerImageResult request(String url, int width, int height) throws InterruptedException {
        final PowerImageResult[] result = new PowerImageResult[1];
        PowerImageLoader.getInstance().handleRequest(new PowerImageRequestConfig("network", url, width, height),
                r -> result[0] = r);
        assertTrue(waitFor(() -> result[0] != null));
        return result[0];
    }
}
