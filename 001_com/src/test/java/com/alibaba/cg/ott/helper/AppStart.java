package com.alibaba.cg.ott.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (README): the app under Robolectric. The Application named by the manifest
 * starts on Wi-Fi (-Dwifi=off for none), then the launcher activity, or the activity for -Dlink=URI
 * ({tv} in it stands for the stand-in TV's port); -Dclick=TEXT[|TEXT...]
 * clicks the views with those texts one after another, and opens an entry with "://" as a link. Each activity it starts is opened in turn
 * as the system would, and each screen is printed: the activity, the texts of its views and of
 * the dialogs it shows. -Dchannel=NAME -Dmethod=M [-Dargs=JSON] then calls that Flutter channel
 * (com.alibaba.cloudgame/NAME unless NAME has a slash) as Dart would and prints the reply. The
 * stand-in servers run first, and the link may use their ports (printed).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity shown;

    @Test
    public void start() throws Exception {
        String tv = standin.TvStandIn.start();
        System.out.println("== stand-ins: mtop " + standin.MtopGateway.start() + ", accs " + standin.AccsChannel.start()
                + ", oss " + standin.OssBucket.start() + ", plugin " + standin.PluginServer.start() + ", update "
                + standin.UpdateService.start() + ", image " + standin.ImageCdn.start() + ", tv " + tv);
        boolean wifi = !"off".equals(System.getProperty("wifi"));
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        if (wifi) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifiInfo);
        }
        String tvPort = tv.substring(tv.indexOf(':') + 1);
        String link = System.getProperty("link", "");
        open(link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) : view(link, tvPort));
        for (String text : System.getProperty("click", "").split("\\|")) {
            if (text.isEmpty()) {
                continue;
            }
            if (text.contains("://")) {
                System.out.println("== link " + text);
                open(view(text, tvPort));
                continue;
            }
            View view = find(text);
            System.out.println("== click \"" + text + "\"" + (view == null ? ": no such view" : ""));
            if (view != null) {
                view.performClick();
                settle();
            }
        }
        String channel = System.getProperty("channel", "");
        if (!channel.isEmpty()) {
            call(channel.contains("/") ? channel : "com.alibaba.cloudgame/" + channel,
                    System.getProperty("method", ""), System.getProperty("args", "null"));
        }
    }

    private void call(String channel, String method, String args) throws Exception {
        if (FlutterBoost.instance().getEngine() == null) {
            System.out.println("== no Flutter engine: the boot has not run");
            return;
        }
        DartExecutor.Reply reply = FlutterBoost.instance().getEngine().getDartExecutor()
                .invoke(channel, method, JSON.parse(args));
        for (int i = 0; i < 100 && reply.kind == DartExecutor.Reply.Kind.NONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== " + channel + " " + method + " " + args + " -> " + reply);
    }

    private Intent view(String link, String tvPort) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("{tv}", tvPort))).setPackage(app.getPackageName());
    }

    private void open(Intent intent) throws Exception {
        ResolveInfo info = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("== no activity for " + intent);
            return;
        }
        Class<? extends Activity> cls =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        shown = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
    }

    /** Runs the main looper while background work goes on, then follows started activities. */
    private void settle() throws Exception {
        for (int i = 0; i < Integer.getInteger("settle", 20); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            print();
        } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            answerPermissions();
        } else {
            System.out.println("== " + shown.getClass().getName() + " starts " + next);
            open(next);
        }
    }

    /** The system's permission prompt, answered as -Dpermissions says: grant (default) or deny. */
    private void answerPermissions() throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(shown).getLastRequestedPermission();
        boolean grant = !"deny".equals(System.getProperty("permissions"));
        System.out.println("== permissions " + Arrays.toString(request.requestedPermissions) + (grant ? " granted" : " denied"));
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        shown.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    private void print() {
        System.out.println("== activity " + shown.getClass().getName()
                + (shown.isFinishing() ? " (finishing)" : ""));
        System.out.println(texts(shown.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getName());
                System.out.println(texts(dialog.getWindow().getDecorView()));
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private View find(String text) {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
        }
        roots.add(shown.getWindow().getDecorView());
        for (View root : roots) {
            View found = HostApp.find(root, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
