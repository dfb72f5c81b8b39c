/*
 * Stand-in for uCrop's BitmapCropCallback (uCrop is not served by Maven Central): told of a crop
 * saved to its output file, or of its failure.
 */
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
