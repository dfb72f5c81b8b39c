package com.kernal.facedetection.model;

import android.graphics.Bitmap;

/**
 * A camera frame kept for one eye state (open or closed).
 */
public class EyeImage {
    private Bitmap eyeImage;

    public boolean isCaptured() {
        return eyeImage != null;
    }

    public Bitmap getEyeImage() {
        return eyeImage;
    }

    public void setEyeImage(Bitmap eyeImage) {
        this.eyeImage = eyeImage;
    }
}
