package com.kernal.facedetection.model;

/**
 * Steps of the blink liveness check, as the face detector reports them.
 */
public enum LivenessStatus {
    EYES_OUTSIDE_THE_CIRCLES,
    EYES_INSIDE_THE_CIRCLES,
    BLINKED_ONCE,
    BLINKED_TWICE,
    BLINKED_thrice,
    BLINKED_EARLIER
}
