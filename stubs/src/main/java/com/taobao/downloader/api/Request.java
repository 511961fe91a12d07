// Stand-in for the downloader SDK's request: URL, file name and folder, priority, network, cache
// use and listener.
package com.taobao.downloader.api;

import com.taobao.downloader.inner.IEnLoaderListener;

public class Request {
    /** The networks a download may use; downloads here go to servers on this machine, so it is kept only. */
    public enum Network {
        MOBILE
    }

    /** Downloads run one after another in the order they are added. */
    public enum Priority {
        IMMEDIATE
    }

    String url;
    String name;
    String cachePath;
    boolean useCache;
    Priority priority = Priority.IMMEDIATE;
    Network network = Network.MOBILE;
    IEnLoaderListener listener;

    public static class Build {
        private final Request request = new Request();

        public Build setUrl(String url) {
            request.url = url;
            return this;
        }

        public Build setUseCache(boolean useCache) {
            request.useCache = useCache;
            return this;
        }

        public Build setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public Build setName(String name) {
            request.name = name;
            return this;
        }

        public Build setCachePath(String cachePath) {
            request.cachePath = cachePath;
            return this;
        }

        public Build setNetwork(Network network) {
            request.network = network;
            return this;
        }

        public Build setListener(IEnLoaderListener listener) {
            request.listener = listener;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
