package com.melritec.account.utils;

import prefs.AppPreferences;

/**
 * The user agreement and privacy policy the member accepts before logging in.
 */
public final class AgreementHelper {
    static final String KEY_AGREED = "account_agreement_agreed";

    private AgreementHelper() {
    }

    public static boolean isAgreed() {
        return AppPreferences.getBoolean(KEY_AGREED);
    }
}
