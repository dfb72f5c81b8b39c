package com.melritec.core.uitls;

import android.text.TextUtils;
import android.util.Patterns;

/** Checks what a member types as an email address or a phone number. */
public final class EmailValidator {
    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Digits only, 5 to 15 of them (national numbers; the country code is chosen apart). */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("\\d{5,15}");
    }
}
