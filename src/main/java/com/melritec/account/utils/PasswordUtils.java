package com.melritec.account.utils;

import com.melritec.common.manager.ConfigManager2;

/** The login password's rules: 6-24 characters, or 8-20 with letters and digits under the server's strengthened rules. */
public final class PasswordUtils {

    private PasswordUtils() {
    }

    /** The server's switch password_strengthen asks for the stricter rules. */
    public static boolean isStrengthened() {
        return ConfigManager2.getInstance().isEnabled("password_strengthen");
    }

    public static boolean isValid(String password) {
        if (password == null) {
            return false;
        }
        if (isStrengthened()) {
            return password.length() >= 8 && password.length() <= 20
                    && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
        }
        return password.length() >= 6 && password.length() <= 24;
    }
}
