// Stand-in for the power_image plug-in's result: a bitmap, or the reason there is none.
package com.taobao.power_image.loader;

import android.graphics.Bitmap;

public class PowerImageResult {
    public final boolean success;
    public final Bitmap bitmap;
    public final String errMsg;

    private PowerImageResult(boolean success, Bitmap bitmap, String errMsg) {
        this.success = success;
        this.bitmap = bitmap;
        this.errMsg = errMsg;
    }

    public static PowerImageResult genSucRet(Bitmap bitmap) {
        return new PowerImageResult(true, bitmap, null);
    }

    public static PowerImageResult genFailRet(String errMsg) {
        return new PowerImageResult(false, null, errMsg);
    }
}
