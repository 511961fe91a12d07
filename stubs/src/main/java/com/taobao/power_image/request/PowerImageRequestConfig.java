// Stand-in for the power_image Flutter plug-in's request: the loader type ("network",
// "nativeAsset", "asset", ...), the image source and the size Flutter asks for.
package com.taobao.power_image.request;

import java.util.Map;

public class PowerImageRequestConfig {
    public String imageType;
    public String src;
    public int width;
    public int height;

    public PowerImageRequestConfig(String imageType, String src, int width, int height) {
        this.imageType = imageType;
        this.src = src;
        this.width = width;
        this.height = height;
    }

    /** A request as Dart sends it: {imageType, src, width, height}. */
    public static PowerImageRequestConfig fromArguments(Map<String, Object> arguments) {
        Object width = arguments.get("width");
        Object height = arguments.get("height");
        return new PowerImageRequestConfig((String) arguments.get("imageType"), (String) arguments.get("src"),
                width instanceof Number ? ((Number) width).intValue() : 0,
                height instanceof Number ? ((Number) height).intValue() : 0);
    }

    public String srcString() {
        return src;
    }
}
