package com.melritec.common.utils.biometric;

/**
 * The outcome of one try in the biometric prompt.
 */
public class BiometricResult {

    /** Tries not recognised so far. */
    public final int failedTimes;
    /** What the prompt tells the user. */
    public final CharSequence message;

    public BiometricResult(int failedTimes, CharSequence message) {
        this.failedTimes = failedTimes;
        this.message = message;
    }
}
