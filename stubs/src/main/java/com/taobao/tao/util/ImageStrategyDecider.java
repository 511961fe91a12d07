// Stand-in for the image strategy decider: rewrites a CDN image URL so the CDN serves it at the
// size it is shown: "<url>_<w>x<h>", and ".webp" when WebP is on (the image CDN stand-in,
// standin.ImageCdn, reads the size and serves PNG; it has no quality or sharpening settings).
// With domain merging, the image CDN hosts are merged into one. The query is kept.
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {
    private static final String MERGED_HOST = "//gw.alicdn.com/";
    private static final String[] CDN_HOSTS = {"//img.alicdn.com/", "//gw.alicdn.com/"};

    public static String decideUrl(String url, int width, int height, ImageStrategyConfig config) {
        if (url == null || config == null || config.skip || width <= 0 || height <= 0) {
            return url;
        }
        String query = "";
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q);
            url = url.substring(0, q);
        }
        if (config.mergeDomain) {
            for (String host : CDN_HOSTS) {
                url = url.replace(host, MERGED_HOST);
            }
        }
        StringBuilder out = new StringBuilder(url).append('_').append(width).append('x').append(height);
        if (config.webP) {
            out.append(".webp");
        }
        return out.append(query).toString();
    }
}
