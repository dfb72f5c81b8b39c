package com.melritec.core.uitls;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmaps to encoded bytes. */
public final class BitmapCompressUtils {

    private BitmapCompressUtils() {
    }

    /** The bitmap encoded in format at quality (0-100). */
    public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }
}
