/*
 * Network service with two asynchronous entry points: a raw-map form that reports through
 * MtopRequestCallback and may also notify an ACGChannelMonitorListener, and a CGHttpRequest form
 * answered by CGHttpCallBack. It also exposes system-info and app-context maps declared non-null.
 */
package com.quatero.cloudgame.service.mtop;

import android.support.annotation.NonNull;

import com.quatero.cloudgame.service.base.ACGChannelMonitorListener;

import java.util.Map;

public interface CGHttpRequestProtocol {

    interface MtopRequestCallback {
        void onSuccess(Map<String, Object> extraParams);

        /**
         * The error path carries the return code and message alongside the same kind of
         * extra-parameter map that success receives.
         */
        void onError(String retErrorCode, String retErrorInfo, Map<String, Object> extraParams);
    }

    void asyncRequest(@NonNull Map<?,?> parameters, ACGChannelMonitorListener listener, @NonNull MtopRequestCallback callBack);

    /**
     * @param request 网络请求扩展参数对象
     * @param callback 网络请求回调
     */
    void asyncRequest(@NonNull CGHttpRequest request, CGHttpCallBack callback);


    /**
     *  业务定制化的
     */
    @NonNull
    Map<String, Object> getSystemInfoMap();

    @NonNull
    Map<String, Object> getAppContextMap();

}
