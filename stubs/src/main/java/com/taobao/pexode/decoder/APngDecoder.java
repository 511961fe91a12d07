// Stand-in for Pexode's animated-PNG decoder: an APNG is a PNG with an "acTL" chunk before its
// image data. It reads the default image as the first frame and the frame count from acTL.
package com.taobao.pexode.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.pexode.PexodeResult;

public class APngDecoder implements Decoder {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    @Override
    public void prepare(Context context) {
    }

    @Override
    public boolean canDecode(byte[] data) {
        return frameCount(data) > 0;
    }

    @Override
    public PexodeResult decode(byte[] data, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return bitmap == null ? null : new PexodeResult(bitmap, frameCount(data));
    }

    /** The acTL frame count, or 0 when the data is no animated PNG. */
    private static int frameCount(byte[] data) {
        if (data.length < SIGNATURE.length) {
            return 0;
        }
        for (int i = 0; i < SIGNATURE.length; i++) {
            if (data[i] != SIGNATURE[i]) {
                return 0;
            }
        }
        int pos = SIGNATURE.length;
        while (pos + 8 <= data.length) {
            int length = readInt(data, pos);
            String type = new String(data, pos + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
            if ("acTL".equals(type) && pos + 12 <= data.length) {
                return readInt(data, pos + 8);
            }
            if ("IDAT".equals(type) || length < 0) {
                return 0;
            }
            pos += 12 + length;
        }
        return 0;
    }

    private static int readInt(byte[] b, int p) {
        return ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
    }
}
