/*
 * Forwards Dart request calls to the CGHttpRequestProtocol service and relays the asynchronous
 * outcome back over the channel. The argument map is passed on unchanged together with an optional
 * monitor listener. The reply is sent later, from whichever callback the service invokes. Non-Map
 * arguments and a missing service both reply at once with error code 400.
 */
package com.alibaba.cloudgame.flutterkit.channel;

import android.support.annotation.NonNull;

import com.quatero.cloudgame.service.QuateRoGameService;
import com.quatero.cloudgame.service.base.ACGChannelMonitorListener;
import com.quatero.cloudgame.service.mtop.CGHttpRequestProtocol;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class ACGFlutterMtopChannel implements MethodChannel.MethodCallHandler {

    /**
     * Optional; it stays null unless setMonitorListener was called, and it is passed to every
     * request as is.
     */
    private ACGChannelMonitorListener mMonitorListener;

    /**
     * Returns this so the call can be chained right after construction.
     */
    public ACGFlutterMtopChannel setMonitorListener(ACGChannelMonitorListener listener) {
        this.mMonitorListener = listener;
        return this;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        if ("request".equals(call.method)) {

            if (!(call.arguments instanceof Map)) {
                result.error("400", "传入的参数不是Map", null);
                return;
            }
            CGHttpRequestProtocol mtopProtocol = QuateRoGameService.getService(CGHttpRequestProtocol.class);
            if (mtopProtocol == null) {
                result.error("400", "CGMtopProtocol不存在", null);
                return;
            }

            // result is final because the anonymous callback captures it; one reply is sent per
            // call as long as the service invokes exactly one of onSuccess or onError.
            mtopProtocol.asyncRequest((Map) call.arguments, mMonitorListener, new CGHttpRequestProtocol.MtopRequestCallback() {
                @Override
                public void onSuccess(Map<String, Object> map) {
                    result.success(map);
                }

                @Override
                public void onError(String code, String msg, Map<String, Object> map) {
                    result.error(code, msg, map);
                }
            });

        } else {
            result.notImplemented();
        }
    }
}
