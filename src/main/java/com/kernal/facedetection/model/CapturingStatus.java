/*
 * Keeps the last device position and liveness status, and tells one listener only when a new value
 * differs from the kept one, so repeated reports of the same state cause no callback.
 */
package com.kernal.facedetection.model;

/**
 * Holds the device position and liveness state of a capture and tells the listener of each change.
 */
public class CapturingStatus {

    public interface OnlivenessStatusChangeListener {
        void onDevicePositionChanged(DevicePositionStatus status);

        void onLivenessStateChanged(LivenessStatus status);
    }

    private OnlivenessStatusChangeListener listener;
    private DevicePositionStatus devicePosition;
    private LivenessStatus livenessStatus;

    public void setOnlivenessStatusChangeListener(OnlivenessStatusChangeListener listener) {
        this.listener = listener;
    }

    public void setDevicePosition(DevicePositionStatus status) {
        // Both fields start null, so the first non-null value always counts as a change.
        if (status != devicePosition) {
            devicePosition = status;
            // The value is stored even when no listener is set, so a listener added later hears
            // only later changes.
            if (listener != null) {
                listener.onDevicePositionChanged(status);
            }
        }
    }

    public void setLivenessStatus(LivenessStatus status) {
        if (status != livenessStatus) {
            livenessStatus = status;
            if (listener != null) {
                listener.onLivenessStateChanged(status);
            }
        }
    }
}
