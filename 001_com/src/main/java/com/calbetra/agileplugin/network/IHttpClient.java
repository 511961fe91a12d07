/*
 * Request hook the app installs through AgileHttpUtils.setHttpClient; replies arrive as
 * ResponseData or an exception.
 */
package com.calbetra.agileplugin.network;

import java.util.Map;

public interface IHttpClient {

    interface FinishCallback {
        void onFinished(ResponseData response);

        void onError(Exception e);
    }

    void load(String url, Map<String, String> params, FinishCallback finishCallback);
}
