package com.kernal.facedetection.callback;

import com.kernal.facedetection.model.LivenessStatus;

/**
 * How the face detector reports to the liveness screen.
 */
public interface FaceDetectionCallback {
    void updateDetectionStatus(LivenessStatus status);

    boolean needToResetCaptureProcess();

    boolean allowToBlink();
}
