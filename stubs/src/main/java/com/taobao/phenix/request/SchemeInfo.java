// Stand-in for Phenix's scheme helper: wraps a path of the APK's assets as a URL Phenix loads from
// the assets instead of the network.
package com.taobao.phenix.request;

public class SchemeInfo {
    private static final String ASSET_PREFIX = "asset:///";

    public static String wrapAsset(String path) {
        return ASSET_PREFIX + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static boolean isAsset(String url) {
        return url != null && url.startsWith(ASSET_PREFIX);
    }

    public static String unwrapAsset(String url) {
        return url.substring(ASSET_PREFIX.length());
    }
}
