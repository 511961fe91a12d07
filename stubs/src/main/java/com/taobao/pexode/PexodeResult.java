// Stand-in for Pexode's decode result: the bitmap (the first frame of an animation) and how many
// frames the image has.
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeResult {
    public final Bitmap bitmap;
    public final int frameCount;

    public PexodeResult(Bitmap bitmap, int frameCount) {
        this.bitmap = bitmap;
        this.frameCount = frameCount;
    }
}
