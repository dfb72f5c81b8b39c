package com.kernal.facedetection;

/**
 * Constants of the face liveness SDK.
 */
public class CardIOConstants {
    /** Version of the face liveness SDK, reported next to the reader's own version. */
    public static final String FACESDKVERSION = "1.0.0";
}
