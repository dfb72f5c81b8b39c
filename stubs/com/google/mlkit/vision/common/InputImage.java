// Stand-in for ML Kit's vision input (Google's ML Kit is not served by a registry; it runs native models).
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;
    private Context context;
    private Uri uri;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    /** A picture file (text recognition of OCR import); its bytes are read when it is processed. */
    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        InputImage image = new InputImage(null, 0);
        image.context = context.getApplicationContext();
        image.uri = uri;
        return image;
    }

    /** The file's bytes (stand-in only: the text recogniser stand-in reads them); null for a bitmap. */
    public InputStream openStream() throws IOException {
        return uri == null ? null : context.getContentResolver().openInputStream(uri);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
