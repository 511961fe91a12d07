// Stand-in for Pexode's decoder interface: says whether it reads an encoded image, and reads it.
package com.taobao.pexode.decoder;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.taobao.pexode.PexodeResult;

public interface Decoder {
    void prepare(Context context);

    boolean canDecode(byte[] data);

    /** Null when the bytes cannot be read; options carry the sample size chosen for the limit. */
    PexodeResult decode(byte[] data, BitmapFactory.Options options);
}
