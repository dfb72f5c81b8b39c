/*
 * Masks phone numbers and email addresses for display, keeping a few characters at each end; null
 * becomes an empty string.
 */
package com.melritec.account.utils;

/** Phone numbers and emails shown in part ("1234****78", "de***@example.com"). */
public final class AccountMaskUtils {
    private AccountMaskUtils() {
    }

    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        // E.g. 13812345678 becomes 138****678: the first three, four stars, the last three.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 3);
    }

    public static String maskEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at < 1) {
            return email == null ? "" : email;
        }
        return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }
}
