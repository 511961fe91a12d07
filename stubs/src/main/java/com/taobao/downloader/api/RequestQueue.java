// Stand-in for the downloader SDK's queue: requests are downloaded one after another on a worker
// thread by the LoaderEngine, with the queue's config.
package com.taobao.downloader.api;

import com.taobao.downloader.engine.LoaderEngine;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "downloader");
        t.setDaemon(true);
        return t;
    });
    volatile QueueConfig config = new QueueConfig();

    public void add(Request request) {
        QueueConfig queueConfig = config;
        worker.execute(() -> LoaderEngine.download(request.url, request.cachePath, request.name, request.useCache,
                request.listener, queueConfig.netConnection, queueConfig.retryPolicy));
    }
}
