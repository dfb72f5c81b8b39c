/*
 * Static helpers that turn an NV21 frame into a Bitmap and that rotate, scale and JPEG-encode
 * bitmaps.
 */
package com.drabelio.zeta.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class BitmapUtils2 {

    /** An NV21 frame (format 0) as a Bitmap; null when it can't be decoded. */
    public static Bitmap bytesToBitmap(byte[] data, int width, int height, int format) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The frame goes through a JPEG at quality 90 and is decoded back, so the Bitmap carries
        // JPEG loss.
        new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // A multiple of 360 (0, 360, -720) returns the same instance. Other angles make a new
        // bitmap; 90, for example, swaps the width and height.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Filtering is on, so downscaling smooths the result.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] compressToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
