package com.drabelio.zeta.hardware;

/**
 * What the camera view reports: surface changes, frames and errors.
 */
public interface CameraCallback {
    void onSurfaceCreated();

    void onSurfaceChanged(double previewWidth, double previewHeight);

    void onSurfaceDestroyed();

    void onFrame(CameraFrame frame);

    void onError(int errorCode);
}
