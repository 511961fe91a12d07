package com.alibaba.cg.ott.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): the app under Robolectric, standing in for the phone's system and its
 * user. -Dprop=KEY=VALUE[,..] (Android system properties), -Dpublish=PLUGIN:VERSIONCODE:UPGRADETYPE
 * (a plug-in release on the stand-in server) and -Dpictures=DIR (copied to the Pictures folder) are
 * set before the Application named by the manifest starts, on Wi-Fi (-Dwifi=off for none); then the
 * launcher activity opens, or the activity for -Dlink=URI ({tv} in it stands for the stand-in TV's
 * port). -Dclick=ENTRY[|ENTRY...] acts one entry after another: TEXT clicks the view with that
 * text, #ID clicks the view with that id name (clicks are taps through the window, on a view
 * scrolled into sight first), #ID=TEXT types
 * TEXT into it ({sms} stands for the last code sent by SMS), <enter> presses the keyboard's action
 * key on it, <back> presses back, an entry with "://" is opened as a link. Each
 * activity started is opened in turn as the system would (the one under it paused and stopped, a
 * finished one destroyed and its result handed back), and each screen is printed: the activity, the
 * texts of its views, the dialogs it shows, the last toast and the packets the stand-in TV got
 * (heartbeats aside) since the last print. -Dchannel=NAME
 * -Dmethod=M [-Dargs=JSON] then calls that Flutter channel (com.alibaba.cloudgame/NAME unless NAME
 * has a slash) as Dart would, prints the reply and the screens it opens, and acts -Dafter entries.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {
    private Application app;
    /** The open screens, top first. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    private Activity shown;
    private int toasts;
    /** The stand-in TV's packets printed so far. */
    private int tvPackets;
    /** The view typed into last, whose keyboard action key <enter> presses. */
    private TextView typedInto;
    private static final int STEPS = Integer.getInteger("settle", 20);

    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        /** The screen that started this one for a result, or null. */
        Screen caller;
        boolean stopped;
    }

    @Test
    public void start() throws Exception {
        String tv = standin.TvStandIn.start();
        System.out.println("== stand-ins: mtop " + standin.MtopGateway.start() + ", accs " + standin.AccsChannel.start()
                + ", oss " + standin.OssBucket.start() + ", plugin " + standin.PluginServer.start() + ", update "
                + standin.UpdateService.start() + ", image " + standin.ImageCdn.start() + ", tv " + tv);
        for (String prop : System.getProperty("prop", "").split(",")) {
            if (prop.contains("=")) {
                ShadowSystemProperties.override(prop.substring(0, prop.indexOf('=')), prop.substring(prop.indexOf('=') + 1));
            }
        }
        String[] publish = System.getProperty("publish", "").split(":");
        if (publish.length == 3) {
            System.out.println("== published " + standin.PluginServer.publish(publish[0], Long.parseLong(publish[1]),
                    publish[1], Integer.parseInt(publish[2]), "stand-in release " + publish[1]));
        }
        File[] pictures = new File(System.getProperty("pictures", "-")).listFiles();
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        for (File picture : pictures == null ? new File[0] : pictures) {
            Files.copy(picture.toPath(), new File(folder, picture.getName()).toPath());
        }
        app = RuntimeEnvironment.getApplication();
        boolean wifi = !"off".equals(System.getProperty("wifi"));
        NetworkInfo wifiInfo = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        if (wifi) {
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifiInfo);
        }
        String tvPort = tv.substring(tv.indexOf(':') + 1);
        System.setProperty("standin.scan", System.getProperty("standin.scan", "").replace("{tv}", tvPort));
        String link = System.getProperty("link", "");
        open(link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) : view(link, tvPort), null);
        act(System.getProperty("click", ""), tvPort);
        String channel = System.getProperty("channel", "");
        if (!channel.isEmpty()) {
            call(channel.contains("/") ? channel : "com.alibaba.cloudgame/" + channel,
                    System.getProperty("method", ""), System.getProperty("args", "null"), tvPort);
        }
    }

    /** Acts the entries one after another; backs in a row are quick presses, half a second apart. */
    private void act(String entries, String tvPort) throws Exception {
        String[] list = entries.split("\\|");
        for (int i = 0; i < list.length; i++) {
            String text = list[i].contains("{sms}") ? list[i].replace("{sms}", sms()) : list[i];
            if (text.contains("://")) {
                System.out.println("== link " + text);
                open(view(text, tvPort), null);
            } else if (text.equals("<back>")) {
                System.out.println("== back");
                shown.onBackPressed();
                settle(i + 1 < list.length && list[i + 1].equals("<back>") ? 5 : STEPS);
            } else if (text.equals("<enter>") && typedInto != null) {
                System.out.println("== enter");
                typedInto.onEditorAction(typedInto.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                settle(STEPS);
            } else if (!text.isEmpty()) {
                String[] id = text.startsWith("#") ? text.substring(1).split("=", 2) : null;
                String typing = id != null && id.length > 1 ? id[1] : null;
                View view = id == null ? find(text) : findId(id[0]);
                System.out.println("== " + (typing != null ? "type" : "click") + " \"" + text + "\""
                        + (view == null ? ": no such view" : ""));
                if (view == null) {
                    continue;
                }
                if (typing != null) {
                    typedInto = (TextView) view;
                    typedInto.setText(typing);
                } else {
                    tap(view);
                }
                settle(STEPS);
            }
        }
    }

    /**
     * A finger's tap on the middle of the view, sent through its window as the touch screen sends it;
     * a view out of sight is scrolled into it first, as the user does.
     */
    private static void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The code in the last SMS that the sign-in stand-in sent, as the user reads it off the phone. */
    private static String sms() {
        Matcher code = Pattern.compile("验证码 (\\d+)").matcher(ShadowLog.getLogsForTag("SMS").isEmpty() ? "" : HostApp.lastLog("SMS"));
        return code.find() ? code.group(1) : "";
    }

    /**
     * Calls the channel; once it replies, or opens a screen first (a picker), follows the screens
     * and acts -Dafter, then prints a reply that came only then.
     */
    private void call(String channel, String method, String args, String tvPort) throws Exception {
        if (FlutterBoost.instance().getEngine() == null) {
            System.out.println("== no Flutter engine: the boot has not run");
            return;
        }
        DartExecutor.Reply reply = FlutterBoost.instance().getEngine().getDartExecutor()
                .invoke(channel, method, JSON.parse(args));
        for (int i = 0; i < 100 && reply.kind == DartExecutor.Reply.Kind.NONE
                && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        boolean replied = reply.kind != DartExecutor.Reply.Kind.NONE;
        System.out.println("== " + channel + " " + method + " " + args + " -> " + (replied ? reply : "no reply yet"));
        settle(STEPS);
        act(System.getProperty("after", ""), tvPort);
        if (!replied) {
            System.out.println("== " + channel + " " + method + " -> " + reply);
        }
    }

    private Intent view(String link, String tvPort) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link.replace("{tv}", tvPort))).setPackage(app.getPackageName());
    }

    private void open(Intent intent, Screen caller) throws Exception {
        ResolveInfo info = intent == null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("== no activity for " + intent);
            return;
        }
        Screen under = screens.peek();
        if (under != null && !under.stopped) {
            under.controller.pause().stop();
            under.stopped = true;
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.caller = caller;
        screen.controller = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent);
        screens.push(screen);
        shown = screen.controller.setup().get();
        settle(STEPS);
    }

    /**
     * Runs the main looper while background work goes on (its clock keeps pace) until an activity is
     * started or the steps are done, destroys finished
     * screens, then follows a started activity, or goes back to the screen under a finished one.
     */
    private void settle(int steps) throws Exception {
        for (int i = 0; i < steps && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(shown).getNextStartedActivityForResult();
        if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            answerPermissions();
            return;
        }
        Screen top = screens.peek();
        for (Iterator<Screen> it = screens.iterator(); it.hasNext(); ) {
            Screen screen = it.next();
            if (screen.controller.get().isFinishing()) {
                it.remove();
                (screen.stopped ? screen.controller : screen.controller.pause().stop()).destroy();
                System.out.println("== " + screen.controller.get().getClass().getName() + " finished");
            }
        }
        if (next != null) {
            System.out.println("== " + shown.getClass().getName() + " starts " + next);
            open(next, forResult.requestCode >= 0 ? top : null);
        } else if (screens.isEmpty()) {
            System.out.println("== no screen is left: the app has ended");
        } else if (screens.peek() != top) {
            Screen back = screens.peek();
            shown = back.controller.restart().get();
            back.stopped = false;
            if (top.caller == back) {
                ShadowActivity done = shadowOf(top.controller.get());
                shadowOf(shown).receiveResult(top.intent, done.getResultCode(), done.getResultIntent());
            }
            back.controller.resume();
            System.out.println("== back to " + shown.getClass().getName());
            settle(STEPS);
        } else {
            print();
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
        screens.peek().controller.pause();
        shown.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        screens.peek().controller.resume();
        settle(STEPS);
    }

    private void print() {
        System.out.println("== activity " + shown.getClass().getName());
        System.out.println(texts(shown.getWindow().getDecorView()));
        for (Dialog dialog : dialogs()) {
            System.out.println("== dialog " + dialog.getClass().getName());
            System.out.println(texts(dialog.getWindow().getDecorView()));
        }
        List<standin.TvStandIn.Packet> packets = standin.TvStandIn.packets();
        List<Integer> got = new ArrayList<>();
        for (standin.TvStandIn.Packet packet : packets.subList(tvPackets, packets.size())) {
            if (packet.id != 10200) {
                got.add(packet.id);
            }
        }
        tvPackets = packets.size();
        if (!got.isEmpty()) {
            System.out.println("== the TV got packets " + got);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("== toast " + (text != null ? text : String.join(" ", texts(ShadowToast.getLatestToast().getView()))));
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.add("(" + ((TextView) view).getHint() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The dialogs showing over the top screen (one that a screen below shows stays hidden behind it). */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && (owner == shown || !(owner instanceof Activity))) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    /** The dialogs on top, then the top screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        roots.add(shown.getWindow().getDecorView());
        return roots;
    }

    /** The first view that the lookup finds in the dialogs on top, then in the top screen. */
    private View find(Function<View, View> lookup) {
        for (View root : roots()) {
            View found = lookup.apply(root);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(String text) {
        return find(root -> HostApp.find(root, text));
    }

    private View findId(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return find(root -> id == 0 ? null : root.findViewById(id));
    }
}
