package com.melritec.account.utils;

import android.content.Context;

import androidx.biometric.BiometricManager;

import com.melritec.account.AccountConfig;

/**
 * Login state shared by the login screens and the account service.
 */
public final class LoginUtils {
    /** A login screen is up (set by the login screens while they show). */
    public static boolean loginShowing;

    private LoginUtils() {
    }

    /** The device can check a fingerprint or face strongly enough to log in with it. */
    public static boolean isBiometricAvailable(Context context) {
        return BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /** The member turned biometric login on (in the biometric login settings). */
    public static boolean isBiometricLoginEnabled() {
        return AccountConfig.getInstance().getBoolean("biometric_login", false);
    }
}
