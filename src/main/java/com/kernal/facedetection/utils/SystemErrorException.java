package com.kernal.facedetection.utils;

/**
 * A failure of the device or its crypto services while the captured data is packed.
 */
public class SystemErrorException extends Exception {
    public SystemErrorException(String message, Throwable cause) {
        super(message, cause);
    }
}
