package com.melritec.account;

import com.melritec.account.utils.AccountCacheUtils;
import com.melritec.common.router.service.AccountService;

/** The member's display choices kept on the device, as the settings pages read them. */
public final class AccountPreferences {
    private static final AccountPreferences INSTANCE = new AccountPreferences();

    private AccountPreferences() {
    }

    public static AccountPreferences getInstance() {
        return INSTANCE;
    }

    /** The theme in use: AccountService.NIGHT_THEME or LIGHT_THEME (AccountManager.setSkinMode keeps it). */
    public String getSkinMode() {
        return AccountCacheUtils.isNightMode() ? AccountService.NIGHT_THEME : AccountService.LIGHT_THEME;
    }
}
