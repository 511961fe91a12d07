// Stand-in for the power_image Flutter plug-in's request: the loader type ("network",
// "nativeAsset", "asset", ...), the image source and the size Flutter asks for.
package com.taobao.power_image.request;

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

    public String srcString() {
        return src;
    }
}
