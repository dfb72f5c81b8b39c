package com.melritec.account.utils;

import com.melritec.common.router.ServiceRouter;

/**
 * Where the account flow goes next.
 */
public final class AccountNavUtils {
    private AccountNavUtils() {
    }

    /** Tells the member that the login expired (status: the server's expiry code). */
    public static void handleTokenExpired(int status) {
        ServiceRouter.instance.accountService().handleTokenExpired(status);
    }
}
