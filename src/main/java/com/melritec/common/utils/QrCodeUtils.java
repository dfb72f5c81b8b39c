package com.melritec.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.reactivex.Observable;

/**
 * QR codes drawn from text, on the scheduler the caller subscribes on.
 */
public final class QrCodeUtils {

    private QrCodeUtils() {
    }

    /** A width x height QR code of content, with logo (when given) in its middle. */
    public static Observable<Bitmap> createQrCode(String content, int width, int height, Bitmap logo) {
        return Observable.fromCallable(() -> {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % width, i / width) ? Color.BLACK : Color.WHITE;
            }
            Bitmap code = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            if (logo != null) {
                new Canvas(code).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
            }
            return code;
        });
    }
}
