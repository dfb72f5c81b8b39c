package com.kernal.facedetection.model;

/**
 * How the phone is held: tilted down or up by 1-3 steps, or level (the only valid position).
 */
public enum DevicePositionStatus {
    INVALID_POSITION_DOWN_1,
    INVALID_POSITION_DOWN_2,
    INVALID_POSITION_DOWN_3,
    INVALID_POSITION_UP_1,
    INVALID_POSITION_UP_2,
    INVALID_POSITION_UP_3,
    VALID_POSITION_HORIZONTAL
}
