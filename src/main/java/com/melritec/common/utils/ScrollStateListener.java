package com.melritec.common.utils;

/**
 * Told when a drag starts moving and when it ends.
 */
public interface ScrollStateListener {
    void onStart();

    void onStop();
}
