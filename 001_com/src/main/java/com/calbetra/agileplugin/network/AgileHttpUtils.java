package com.calbetra.agileplugin.network;

/**
 * The HTTP client and downloader the framework's update uses; the app sets both.
 */
public class AgileHttpUtils {
    private static IHttpClient sHttpClient;
    private static IDownloader sDownloader;

    public static void setHttpClient(IHttpClient httpClient) {
        sHttpClient = httpClient;
    }

    public static IHttpClient getHttpClient() {
        return sHttpClient;
    }

    public static void setDownloader(IDownloader downloader) {
        sDownloader = downloader;
    }

    public static IDownloader getDownloader() {
        return sDownloader;
    }
}
