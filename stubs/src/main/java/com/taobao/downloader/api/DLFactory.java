// Stand-in for the downloader SDK's entry: one request queue, set up with a QueueConfig.
package com.taobao.downloader.api;

import android.content.Context;

public final class DLFactory {
    private static final DLFactory INSTANCE = new DLFactory();
    private final RequestQueue requestQueue = new RequestQueue();

    private DLFactory() {
    }

    public static DLFactory getInstance() {
        return INSTANCE;
    }

    public void init(Context context, QueueConfig config) {
        requestQueue.config = config;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
