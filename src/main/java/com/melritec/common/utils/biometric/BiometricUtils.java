package com.melritec.common.utils.biometric;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.melritec.common.R;

/**
 * The device's biometric sign-in.
 */
public final class BiometricUtils {

    private BiometricUtils() {
    }

    /** "Face" on a device with face unlock, else "Fingerprint". */
    public static String getBiometricName(Activity activity) {
        boolean face = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FACE);
        return activity.getString(face ? R.string.common_biometric_face : R.string.common_biometric_fingerprint);
    }

    /** The device has a fingerprint reader or face unlock. */
    public static boolean isBiometricAvailable(android.content.Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) || pm.hasSystemFeature(PackageManager.FEATURE_FACE);
    }
}
