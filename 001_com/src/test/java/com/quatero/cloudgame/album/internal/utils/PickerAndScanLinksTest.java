package com.quatero.cloudgame.album.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.cg.ott.helper.business.backdoor.CGHelperInfoActivity;
import com.alibaba.cloudgame.flutterkit.channel.ACGFlutterAlbumChannel;
import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.widget.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import standin.PhotoPickerActivity;
import standin.ScanPageActivity;

/** J24 and the scan link: the album channel and the backdoor page open the picker and the scan page. */
@RunWith(RobolectricTestRunner.class)
public class PickerAndScanLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void albumChannelOpensThePickerWithItsCount() throws Exception {
        ContextUtil.setContext(app);
        FlutterBoost.instance().setup(app, null);
        Activity flutterPage = Robolectric.buildActivity(Activity.class).setup().get();
        DartExecutor dart = new DartExecutor();
        new MethodChannel(dart, "com.alibaba.cloudgame/album").setMethodCallHandler(new ACGFlutterAlbumChannel());
        dart.invoke("com.alibaba.cloudgame/album", "chooseAlbumImage", Collections.singletonMap("count", "2"));

        ShadowActivity.IntentForResult asked = shadowOf(flutterPage).getNextStartedActivityForResult();
        assertEquals(17, asked.requestCode);
        assertEquals(PhotoPickerActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, asked.intent).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("2"));
    }

    @Test
    public void backdoorScanButtonOpensTheScanPage() {
        ContextUtil.setContext(app);
        CGHelperInfoActivity door = Robolectric.buildActivity(CGHelperInfoActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("otthelper://backdoor?testKey=qw*123*"))).setup().get();
        door.onScan(null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(door).getNextStartedActivity();
        assertEquals(ScanPageActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(ScanPageActivity.class, opened).setup();
    }
}
