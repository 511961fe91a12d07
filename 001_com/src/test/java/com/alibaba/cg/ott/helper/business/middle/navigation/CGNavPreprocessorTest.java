package com.alibaba.cg.ott.helper.business.middle.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.cg.ott.helper.application.tasks.ACGFlutterRouter;
import com.alibaba.cg.ott.helper.business.backdoor.CGHelperInfoActivity;
import com.alibaba.cloudgame.flutterkit.ACGFlutterActivity;
import com.alibaba.cloudgame.flutterkit.ACGFlutterLandscapeActivity;
import com.taobao.android.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With the preprocessor the app registers at start, a Flutter URL opens the Flutter container
 * (the landscape one for init_orientation 3 or 4), another URL its own activity, and a Flutter
 * URL that names no page opens nothing instead of going round between Nav and the router.
 */
@RunWith(RobolectricTestRunner.class)
public class CGNavPreprocessorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String opened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void routesFlutterPagesAndOtherLinks() {
        assertTrue(Nav.from(app).toUri("acg://flutter?un_flutter=true&flutter_path=/game"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ACGFlutterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/game", page.getStringExtra("url"));

        assertTrue(Nav.from(app).toUri("acg://flutter?un_flutter=true&flutter_path=/game&init_orientation=3"));
        assertEquals(ACGFlutterLandscapeActivity.class.getName(), opened());

        assertTrue(ACGFlutterRouter.getInstance().openWithUrl(app, "otthelper://backdoor?testKey=k"));
        assertEquals(CGHelperInfoActivity.class.getName(), opened());

        assertFalse(ACGFlutterRouter.getInstance().openWithUrl(app, "acg://flutter?flutter_path=/game"));
        assertNull(opened());
    }
}
