/*
 * Forwards log calls from a Flutter method channel to an ACGTLogStub, one stub method per channel
 * method name. Each call passes the "module", "tag" and "content" arguments as strings. Known
 * methods log and then reply with a null success; unknown ones reply notImplemented and log
 * nothing.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;

import com.alibaba.cloudgame.flutterkit.stub.ACGTLogStub;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class ACGFlutterTLogChannel implements MethodChannel.MethodCallHandler {
    final ACGTLogStub tLogStub = new ACGTLogStub();

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The arguments are read before the method is matched, so they are fetched even for
        // unknown methods. A missing key comes through as null and is passed on as null.
        String module = (String)call.argument("module");
        String tag = (String)call.argument("tag");
        String content = (String)call.argument("content");

        switch (call.method){
            case "testLog":
                tLogStub.testLog(module,tag,content);
                break;
            case "testLogTrace":
                tLogStub.testLogTrace(module,tag,content);
                break;
            case "iLog":
                tLogStub.iLog(module,tag,content);
                break;
            case "iLogTrace":
                tLogStub.iLogTrace(module,tag,content);
                break;
            case "toInvestigateTomorrow":
                tLogStub.toInvestigateTomorrow(module,tag,content);
                break;
            case "wakeMeInTheMiddleOfTheNight":
                tLogStub.wakeMeInTheMiddleOfTheNight(module,tag,content);
                break;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }
}
