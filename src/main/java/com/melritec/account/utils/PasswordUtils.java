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

    /** The page names the trade password's rules as its subtitle unless the server's switch trade_password_supported is on. */
    public static boolean isTradePasswordSupported() {
        return ConfigManager2.getInstance().isEnabled("trade_password_supported");
    }

    /** A trade password: 6 digits, not all the same and not a run (123456, 654321). */
    public static boolean isValidTradePassword(String password) {
        if (password == null || !password.matches("\\d{6}")) {
            return false;
        }
        boolean same = true, up = true, down = true;
        for (int i = 1; i < 6; i++) {
            int d = password.charAt(i) - password.charAt(i - 1);
            same &= d == 0;
            up &= d == 1;
            down &= d == -1;
        }
        return !same && !up && !down;
    }
}
