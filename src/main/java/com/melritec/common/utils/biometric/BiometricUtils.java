/*
 * Tells whether the device offers biometrics and runs a fingerprint check behind a
 * BiometricBaseDialog. authenticate opens the dialog, starts FingerprintManager authentication
 * with a CancellationSignal and routes the system's results to BiometricCallback. The dialog's
 * cancel, the retry limit and system errors all end the check. A shared done flag ensures the
 * callback hears at most one ending, either success or error.
 */
package com.melritec.common.utils.biometric;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.melritec.common.R;
import com.melritec.common.uiLib.dialog.biometric.BiometricBaseDialog;

/**
 * The device's biometric sign-in.
 */
public final class BiometricUtils {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FINGERPRINT = 1;

    /** The action BiometricCallback reports for authenticate. */
    public static final int ACTION_AUTHENTICATE = 1;

    private BiometricUtils() {
    }

    /** "Face" on a device with face unlock and no fingerprint sensor, else "Fingerprint". */
    public static String getBiometricName(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        // A device that has both features is named for fingerprint.
        boolean face = pm.hasSystemFeature(PackageManager.FEATURE_FACE) && !pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT);
        return activity.getString(face ? R.string.common_biometric_face : R.string.common_biometric_fingerprint);
    }

    /** The device has a fingerprint reader or face unlock. */
    public static boolean isBiometricAvailable(android.content.Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) || pm.hasSystemFeature(PackageManager.FEATURE_FACE);
    }

    /** TYPE_FINGERPRINT when the device has a sensor with a finger set up, else TYPE_NONE. */
    @SuppressWarnings("deprecation")
    public static int getBiometricType(android.content.Context context) {
        FingerprintManager fm = context.getSystemService(FingerprintManager.class);
        // Unlike isBiometricAvailable, this needs an enrolled finger and not just a sensor, so a
        // device with only face unlock gets TYPE_NONE.
        return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints() ? TYPE_FINGERPRINT : TYPE_NONE;
    }

    /**
     * Shows the biometric prompt and checks the user's finger on the device's sensor. The callback
     * hears each try; the prompt closes on success, on Cancel, after the dialog's max retries, or
     * on the device's error.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static void authenticate(Activity activity, BiometricCallback callback) {
        int action = ACTION_AUTHENTICATE;
        // Without an enrolled fingerprint, the callback gets a hardware-unavailable error and no
        // dialog opens.
        if (getBiometricType(activity) == TYPE_NONE) {
            callback.onError(action, FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE,
                    activity.getString(R.string.common_biometric_unavailable));
            return;
        }
        BiometricBaseDialog dialog = new BiometricBaseDialog(activity, getBiometricName(activity));
        CancellationSignal signal = new CancellationSignal();
        // Single-element arrays let the cancel lambda and the anonymous callback share and change
        // these values while the captured variables stay effectively final.
        boolean[] done = {false};
        int[] failed = {0};
        dialog.setOnCancel(() -> {
            // done is set before cancelling, so the canceled error the system reports afterwards
            // is ignored by onAuthenticationError.
            if (!done[0]) {
                done[0] = true;
                signal.cancel();
                callback.onError(action, FingerprintManager.FINGERPRINT_ERROR_CANCELED, activity.getString(R.string.common_cancel));
            }
        });
        // onShowDialog runs with a null result before show, so the callback receives the dialog
        // before it appears.
        callback.onShowDialog(action, dialog, null);
        dialog.show();
        activity.getSystemService(FingerprintManager.class).authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (!done[0]) {
                    done[0] = true;
                    dialog.dismiss();
                    callback.onSuccess(action);
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (done[0]) {
                    return;
                }
                // Counts the tries that were not recognised. If getMaxRetries returns 3, tries 1
                // and 2 show the retry message and try 3 ends the check with a lockout error.
                if (++failed[0] >= dialog.getMaxRetries()) {
                    // Reporting the error first sets done, so the canceled error that
                    // signal.cancel makes the system deliver is dropped.
                    onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, activity.getString(R.string.common_biometric_too_many));
                    signal.cancel();
                    return;
                }
                String message = activity.getString(R.string.common_biometric_retry);
                dialog.setMessage(message);
                callback.onFailed(action);
                // onShowDialog carries the running count, so failedTimes is 1 after the first
                // miss.
                callback.onShowDialog(action, dialog, new BiometricResult(failed[0], message));
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (!done[0]) {
                    done[0] = true;
                    dialog.dismiss();
                    callback.onError(action, errorCode, errString);
                }
            }
        }, null);
    }
}
