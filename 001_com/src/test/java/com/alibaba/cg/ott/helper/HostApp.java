package com.alibaba.cg.ott.helper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.cg.ott.helper.application.tasks.boot.CGBootManager;
import com.alibaba.cg.ott.helper.application.util.LaunchUtils;
import com.alibaba.cg.ott.helper.business.OttHelperApplication;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app in tests as a user and the system do: consent and boot, waiting, dialog clicks. */
public final class HostApp {
    private HostApp() {
    }

    /** The servers the boot talks to. */
    public static void startStandIns() throws Exception {
        standin.MtopGateway.start();
        standin.AccsChannel.start();
        standin.PluginServer.start();
        standin.UpdateService.start();
    }

    /** The boot as the consent starts it in the main process, with the servers it talks to running. */
    public static void boot() throws Exception {
        startStandIns();
        CGBootManager.getInstance().startTask(OttHelperApplication.getInstance(), () -> { });
    }

    /** The consent as WelcomeActivity saves it, then the boot it starts. */
    public static void consentAndBoot() throws Exception {
        consent();
        boot();
    }

    public static void consent() {
        LaunchUtils.setIsShouldUserPrivacy(false);
        LaunchUtils.saveLocalUserPrivacy(OttHelperApplication.getInstance(), false);
    }

    /** A fresh process asks for consent again: the cached answer is dropped with the test's preferences. */
    public static void forgetConsent() {
        LaunchUtils.setIsShouldUserPrivacy(true);
    }

    /** Runs the main looper until the condition holds (30 s at most); answers whether it does. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
    }

    /** The names of the boot tasks that have run, in the order they finished. */
    public static List<String> finishedTasks() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QW.Application")) {
            if (item.msg.startsWith("run finished name=")) {
                names.add(item.msg.substring("run finished name=".length()).split(" ")[0]);
            }
        }
        return names;
    }

    /** The message of the last line logged under the tag. */
    public static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.get(items.size() - 1).msg;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The dialog on top that shows this text, or null. */
    public static Dialog dialogWith(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && find(shown.get(i).getWindow().getDecorView(), text) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Clicks the view with exactly this text in the dialog on top that shows it. */
    public static void click(String text) {
        Dialog dialog = dialogWith(text);
        assertNotNull("no dialog shows " + text, dialog);
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
