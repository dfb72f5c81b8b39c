/*
 * Feeds a bitmap to the subclass's detector and routes the asynchronous result back: on success
 * the subclass gets the results, the overlay and the original bitmap, and then the overlay is
 * redrawn; on failure it gets the exception. Once stop() sets the flag, new frames are ignored and
 * successful results still in flight are discarded.
 */
package com.kernal.facedetection;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.kernal.facedetection.view.GraphicOverlay;

/**
 * Runs a detector over camera frames and hands each result, with the frame, to the subclass.
 * Frames that arrive after stop() are dropped.
 */
public abstract class VisionProcessorBase<T> {

    protected final Context context;
    private boolean isShutdown;

    protected VisionProcessorBase(Context context) {
        this.context = context;
    }

    public void processBitmap(final Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        if (isShutdown) {
            return;
        }
        // Rotation 0 passes the bitmap as upright, so the detector's coordinates are in the
        // bitmap's own pixels.
        detectInImage(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(results -> {
                    // Checked again because stop() may run while detection is still pending.
                    if (!isShutdown) {
                        onSuccess(results, graphicOverlay, bitmap);
                        graphicOverlay.postInvalidate();
                    }
                })
                .addOnFailureListener(e -> onFailure(e));
    }

    public void stop() {
        isShutdown = true;
    }

    protected abstract Task<T> detectInImage(InputImage image);

    protected abstract void onSuccess(@NonNull T results, @NonNull GraphicOverlay graphicOverlay, @NonNull Bitmap originalCameraBitmap);

    protected abstract void onFailure(@NonNull Exception e);
}
