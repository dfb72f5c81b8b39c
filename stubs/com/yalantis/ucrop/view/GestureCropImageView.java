/*
 * Stand-in for uCrop's GestureCropImageView (uCrop is not served by Maven Central): shows the image
 * of a file Uri scaled to cover the crop rectangle, and crops the part under that rectangle into the
 * output file. No gestures: the image stays where it was placed.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GestureCropImageView extends ImageView {
    private float targetAspectRatio;
    private boolean rotateEnabled = true;
    private RectF cropRect = new RectF();
    private Bitmap bitmap;
    private Uri outputUri;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public float getTargetAspectRatio() {
        return targetAspectRatio;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
    }

    public boolean isRotateEnabled() {
        return rotateEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    /** The crop rectangle in view coordinates; the image is scaled and centred to cover it. */
    public void setCropRect(RectF cropRect) {
        this.cropRect = new RectF(cropRect);
        placeImage();
    }

    /** Loads the image of [inputUri] (a file); the crop goes to [outputUri]. */
    public void setImageUri(Uri inputUri, Uri outputUri) throws Exception {
        this.outputUri = outputUri;
        bitmap = BitmapFactory.decodeFile(inputUri.getPath());
        if (bitmap == null) {
            throw new IOException("cannot decode " + inputUri);
        }
        setImageBitmap(bitmap);
        placeImage();
    }

    private void placeImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return;
        }
        float scale = Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /** Saves the part of the image under the crop rectangle; [callback] hears of the file or the failure. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        if (bitmap == null || outputUri == null) {
            callback.onCropFailure(new IllegalStateException("no image"));
            return;
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF area = new RectF(cropRect);
        inverse.mapRect(area);
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(area.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(area.height()));
        if (width <= 0 || height <= 0) {
            callback.onCropFailure(new IllegalStateException("crop outside the image"));
            return;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        try (OutputStream out = new FileOutputStream(outputUri.getPath())) {
            cropped.compress(format, quality, out);
        } catch (IOException e) {
            callback.onCropFailure(e);
            return;
        }
        callback.onBitmapCropped(outputUri, left, top, width, height);
    }
}
