// Stand-in for Phenix's animated image: a BitmapDrawable holding the first frame of an image with
// several frames, and the number of frames.
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedImageDrawable extends BitmapDrawable {
    private final int frameCount;

    public AnimatedImageDrawable(Resources res, Bitmap firstFrame, int frameCount) {
        super(res, firstFrame);
        this.frameCount = frameCount;
    }

    public int getFrameCount() {
        return frameCount;
    }
}
