package com.melritec.common.manager;

import java.util.Currency;
import java.util.Locale;

/**
 * What the app knows about the money it shows (one instance).
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** The name of a currency by its ISO code ("HKD"), in the app's language; the code itself when unknown. */
    public String getCurrencyName(String currency) {
        try {
            return Currency.getInstance(currency).getDisplayName(Locale.getDefault());
        } catch (RuntimeException e) {
            return currency;
        }
    }
}
