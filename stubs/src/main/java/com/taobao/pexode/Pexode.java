// Stand-in for Pexode, Phenix's image decoding layer: installed decoders are asked first, then
// Android's BitmapFactory. Decoding keeps to a size limit: the image is sampled down and scaled
// to fit in it. Encoded streams are read with buffers from the shared bytes pool.
package com.taobao.pexode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.phenix.bytes.BytesPool;
import com.taobao.pexode.decoder.Decoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Pexode {
    private static final List<Decoder> sDecoders = new CopyOnWriteArrayList<>();
    private static volatile BytesPool sBytesPool = new BytesPool(4);

    public static void installDecoder(Decoder decoder) {
        sDecoders.add(decoder);
    }

    public static void setBytesPool(BytesPool pool) {
        sBytesPool = pool;
    }

    public static void prepare(Context context) {
        for (Decoder decoder : sDecoders) {
            decoder.prepare(context);
        }
    }

    public static byte[] readFully(InputStream in) throws IOException {
        BytesPool pool = sBytesPool;
        byte[] buffer = pool.offer();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            pool.release(buffer);
        }
    }

    /** Decodes to fit in maxWidth x maxHeight (0 or less: no limit); null when no decoder can. */
    public static PexodeResult decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        PexodeResult result = null;
        for (Decoder decoder : sDecoders) {
            if (decoder.canDecode(data)) {
                result = decoder.decode(data, options);
                break;
            }
        }
        if (result == null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            result = bitmap == null ? null : new PexodeResult(bitmap, 1);
        }
        if (result == null || maxWidth <= 0 || maxHeight <= 0) {
            return result;
        }
        Bitmap b = result.bitmap;
        float scale = Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight());
        if (scale >= 1f) {
            return result;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
                Math.max(1, Math.round(b.getHeight() * scale)), true);
        return new PexodeResult(scaled, result.frameCount);
    }
}
