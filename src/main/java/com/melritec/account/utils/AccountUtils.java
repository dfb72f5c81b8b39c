package com.melritec.account.utils;

import com.melritec.common.manager.ConfigManager2;

/** Account rules the login screens read from the server's switches. */
public final class AccountUtils {
    private AccountUtils() {
    }

    /** Registering a new member here is switched off (members come from elsewhere). */
    public static boolean isRegisterDisabled() {
        return ConfigManager2.getInstance().isSwitchOn("account_register_disabled");
    }
}
