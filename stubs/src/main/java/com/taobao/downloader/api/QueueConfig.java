// Stand-in for the downloader SDK's queue settings: the connection class, network, retry policy
// and the stop/resume switches.
package com.taobao.downloader.api;

import com.taobao.downloader.inner.INetConnection;
import com.taobao.downloader.inner.IRetryPolicy;

public class QueueConfig {
    boolean allowStop;
    boolean autoResumeLimitReq;
    Class<? extends INetConnection> netConnection;
    Request.Network network = Request.Network.MOBILE;
    IRetryPolicy retryPolicy;

    public static class Build {
        private final QueueConfig config = new QueueConfig();

        public Build setAllowStop(boolean allowStop) {
            config.allowStop = allowStop;
            return this;
        }

        public Build setAutoResumeLimitReq(boolean autoResumeLimitReq) {
            config.autoResumeLimitReq = autoResumeLimitReq;
            return this;
        }

        public Build setNetworkConnection(Class<? extends INetConnection> netConnection) {
            config.netConnection = netConnection;
            return this;
        }

        public Build setNetwork(Request.Network network) {
            config.network = network;
            return this;
        }

        public Build setRetryPolicy(IRetryPolicy retryPolicy) {
            config.retryPolicy = retryPolicy;
            return this;
        }

        public QueueConfig build() {
            return config;
        }
    }
}
