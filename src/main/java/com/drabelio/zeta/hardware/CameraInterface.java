package com.drabelio.zeta.hardware;

import android.hardware.Camera;

import java.util.List;

/**
 * The back camera that the document scan reads frames from.
 */
public interface CameraInterface {
    void setFrameCallback(CameraCallback callback);

    int getCameraViewRotation();

    void autoFocus(List<Camera.Area> areas, Camera.AutoFocusCallback callback);

    void releaseCamera();
}
