/*
 * Handles the "uploadImage" channel method by checking that the arguments are a map with a
 * non-empty "url" file path, then passing that path to the OssClientManager singleton's uploadFile
 * together with a callback wrapper. The wrapper answers the Dart side later, on the main thread,
 * with a map holding errorCode 0 plus the uploaded url on success, or errorCode -1 on failure.
 * Upload failures are reported through success() with that code, not through error(). Any other
 * method name, or non-map arguments, gets notImplemented.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quatero.cloudgame.album.oss.OSSClientCallBack;
import com.quatero.cloudgame.album.oss.OssClientManager;
import com.quatero.cloudgame.widget.LogUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片
 */
public class ACGFlutterUploaderChannel implements MethodChannel.MethodCallHandler {

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("uploadImage")) {
            // Arguments that are not a map are answered with notImplemented rather than with the
            // errorCode -1 reply that the other bad inputs get.
            if (!(call.arguments instanceof Map)) {
                LogUtil.logd("ACGFlutterUploaderChannel", "arguments is not map");
                result.notImplemented();
                return;
            }
            Map<String, Object> params = (Map<String, Object>) call.arguments;
            if (!params.containsKey("url")) {
                LogUtil.logd("ACGFlutterUploaderChannel", "uploadImage, arguments not containsKey url");
                // A missing key goes through the same callback as a failed upload, so Dart still
                // receives {errorCode: -1}, posted to the main thread.
                new ACGOSSClientCallBack(result).onFail();
                return;
            }
            String filePath = (String) params.get("url");
            if (TextUtils.isEmpty(filePath)) {
                LogUtil.logd("ACGFlutterUploaderChannel", "uploadImage, url is empty");
                new ACGOSSClientCallBack(result).onFail();
                return;
            }
            LogUtil.logd("ACGFlutterUploaderChannel", "uploadImage, url=" + filePath);
            // No reply is sent here; the Result is answered only when the upload callback fires.
            OssClientManager.getInstance().uploadFile(filePath, new ACGOSSClientCallBack(result));
            return;
        }
        LogUtil.logd("ACGFlutterUploaderChannel", "notImplemented");
        result.notImplemented();
    }

    private static class ACGOSSClientCallBack implements OSSClientCallBack {

        private final MethodChannel.Result mResult;
        /**
         * Set by whichever of onSucess or onFail runs first, so that the Result is answered once
         * and any later callback is ignored.
         */
        private boolean mHasReply;

        ACGOSSClientCallBack(@NonNull MethodChannel.Result result) {
            mResult = result;
        }

        @Override
        public void onProgress(long currentSize, long totalSize) {
            // Progress is only logged and never forwarded to Flutter.
            LogUtil.logd("ACGFlutterUploaderChannel", "uploadImage onProgress, currentSize=" + currentSize + ",totalSize=" + totalSize);
        }

        @Override
        public void onSucess(final String url) {
            if (mHasReply) {
                return;
            }
            mHasReply = true;
            // The reply is posted to the main looper because Flutter expects Result methods to be
            // called on the platform thread, whichever thread the upload callback runs on.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logd("ACGFlutterUploaderChannel", "uploadImage onSuccess, url=" + url);
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorCode", 0);
                    params.put("url", url);
                    mResult.success(params);
                }
            });
        }

        @Override
        public void onFail() {
            if (mHasReply) {
                return;
            }
            mHasReply = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logd("ACGFlutterUploaderChannel", "uploadImage onFail");
                    Map<String, Object> params = new HashMap<>();
                    // The failure reply has no "url" key; Dart tells the two cases apart only by
                    // errorCode.
                    params.put("errorCode", -1);
                    mResult.success(params);
                }
            });
        }
    }
}
