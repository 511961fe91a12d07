/*
 * Opens a picker page for the album or the camera through Nav, passing a request code. The Dart
 * Result is parked in sPending under that code. When the host calls onActivityResult with the same
 * code, the Result is removed and completed with a list of file paths. Only one request of each
 * kind can be pending: a newer request fails the older one with SUPERSEDED.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.idlefish.flutterboost.FlutterBoost;
import com.quatero.cloudgame.framework.utils.TLogUtil;
import com.taobao.android.nav.Nav;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACGFlutterAlbumChannel implements MethodChannel.MethodCallHandler {
    private static final String TAG = "ACGFlutterAlbumChannel";
    /**
     * Both codes are passed to forResult and used as sPending keys. The host activity must forward
     * results for them to onActivityResult, or the Dart call never completes.
     */
    private static final int REQUEST_CODE_CAMERA = 8;
    private static final int REQUEST_CODE_ALBUM = 17;
    // Dart's pending calls by request code, answered when the picker's result comes back.
    private static final Map<Integer, MethodChannel.Result> sPending = new HashMap<>();


    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The album call rejects arguments that are not a Map. The camera call treats missing or
        // non-map arguments as an empty map.
        if ("chooseAlbumImage".equals(call.method)) {
            if (call.arguments instanceof Map) {
                chooseAlbumImage((Map) call.arguments, result);
            } else {
                result.error("INVALID_ARGUMENTS", "chooseAlbumImage expects a map", null);
            }
        } else if ("chooseCameraImage".equals(call.method)) {
            Map<?, ?> params = null;
            if (call.arguments instanceof Map) {
                params = (Map) call.arguments;
            }
            if (params == null) {
                params = new HashMap<>();
            }
            chooseCameraImage(params, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Returns without opening anything when FlutterBoost has no current activity. Exceptions,
     * including a "count" that is not a String, are logged and passed to the channel as errors.
     */
    private void chooseAlbumImage(Map<?, ?> options, MethodChannel.Result callback) {
        try {
            final Activity activity = FlutterBoost.instance().currentActivity();
            if (activity == null) {
                callback.error("NO_ACTIVITY", "No current activity", null);
                return;
            }

            String count = "1";
            if (options.containsKey("count")) {
                count = (String) options.get("count");
            }
            Uri photoUri = new Uri.Builder()
                    .scheme("otthelper")
                    .authority("photokit")
                    .appendPath("album/choose")
                    .appendQueryParameter("count", count)
                    .build();
            // put returns the callback it displaced, so the older caller is told it was replaced
            // and is not left waiting.
            MethodChannel.Result previous = sPending.put(REQUEST_CODE_ALBUM, callback);
            if (previous != null) {
                previous.error("SUPERSEDED", "A newer album request replaced this one", null);
            }
            Nav.from(activity)
                    .forResult(REQUEST_CODE_ALBUM)
                    .toUri(photoUri);
        } catch (Exception e) {
            TLogUtil.printException(e);
            // Removes the entry only if it still belongs to this callback. This keeps a newer
            // request's pending Result from being dropped.
            if (sPending.get(REQUEST_CODE_ALBUM) == callback) {
                sPending.remove(REQUEST_CODE_ALBUM);
            }
            callback.error("CHOOSE_FAILED", e.getMessage(), null);
        }
    }

    private void chooseCameraImage(Map<?, ?> options, MethodChannel.Result callback) {
        try {
            final Activity activity = FlutterBoost.instance().currentActivity();
            if (activity == null) {
                callback.error("NO_ACTIVITY", "No current activity", null);
                return;
            }

            Uri photoUri = new Uri.Builder()
                    .scheme("otthelper")
                    .authority("photokit")
                    .appendPath("camera/choose")
                    .appendQueryParameter("count", "1")
                    .build();
            MethodChannel.Result previous = sPending.put(REQUEST_CODE_CAMERA, callback);
            if (previous != null) {
                previous.error("SUPERSEDED", "A newer camera request replaced this one", null);
            }
            Nav.from(activity)
                    .forResult(REQUEST_CODE_CAMERA)
                    .toUri(photoUri);
        } catch (Exception e) {
            TLogUtil.printException(e);
            if (sPending.get(REQUEST_CODE_CAMERA) == callback) {
                sPending.remove(REQUEST_CODE_CAMERA);
            }
            callback.error("CHOOSE_FAILED", e.getMessage(), null);
        }
    }

    /** Answers the call waiting on requestCode with the picked paths; a cancelled picker gives none. */
    public static void onActivityResult(int requestCode, Intent data) {
        // Removing before replying means a second result for the same code finds nothing, so the
        // Result is never answered twice.
        MethodChannel.Result callback = sPending.remove(requestCode);
        if (callback != null) {
            // A null Intent or a missing "paths" extra gives an empty list.
            List<String> paths = data == null ? null : data.getStringArrayListExtra("paths");
            callback.success(paths == null ? new ArrayList<String>() : paths);
        }
    }
}
