package com.melritec.common.utils.biometric;

import androidx.annotation.Nullable;

import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;

/**
 * What BiometricUtils.authenticate reports; action is the check asked for (BiometricUtils.ACTION_AUTHENTICATE).
 */
public interface BiometricCallback {

    /** The finger was recognised; the prompt is closed. */
    void onSuccess(int action);

    /** The check ended without success (cancelled, too many tries, no sensor, or the device's error); the prompt is closed. */
    void onError(int action, int code, CharSequence errString);

    /** The prompt is about to show (result null), or shows again after a try (result: that try). */
    void onShowDialog(int action, @Nullable BiometricBaseDialog dialog, @Nullable BiometricResult result);

    /** One try was not recognised; the prompt stays open. */
    void onFailed(int action);
}
