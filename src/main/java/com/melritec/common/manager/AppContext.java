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

    /** A currency by its code, with its name in the app's language; null for an empty code. */
    public com.melritec.common.global.entity.Currency getCurrency(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        com.melritec.common.global.entity.Currency currency = new com.melritec.common.global.entity.Currency();
        currency.setCurrency(code);
        currency.setName(getCurrencyName(code));
        return currency;
    }

    /** Each currency's value in one common unit, as the portfolio last reported them. */
    private final java.util.Map<String, java.math.BigDecimal> exchangeRates = new java.util.concurrent.ConcurrentHashMap<>();

    public void updateExchangeRates(java.util.Map<String, String> rates) {
        if (rates == null) {
            return;
        }
        for (java.util.Map.Entry<String, String> e : rates.entrySet()) {
            try {
                exchangeRates.put(e.getKey(), new java.math.BigDecimal(e.getValue()));
            } catch (RuntimeException ignored) {
                // not a rate
            }
        }
    }

    /** What one unit of currency is worth in target (e.g. HKD in CNY); 1 for the same currency or a currency without a known rate. */
    public java.math.BigDecimal getExchangeRate(String currency, String target) {
        java.math.BigDecimal from = exchangeRates.get(currency);
        java.math.BigDecimal to = exchangeRates.get(target);
        if (from == null || to == null || to.signum() == 0 || java.util.Objects.equals(target, currency)) {
            return java.math.BigDecimal.ONE;
        }
        return from.divide(to, 8, java.math.RoundingMode.HALF_UP);
    }

    /** What one unit of from is worth in to (the rate an ADR's price is turned into its share's currency at). */
    public java.math.BigDecimal getLockRate(String from, String to) {
        return getExchangeRate(from, to);
    }

    /** amount in from, converted to to, to the cent (cut, not rounded). */
    public java.math.BigDecimal calcConvert(java.math.BigDecimal amount, String from, String to) {
        return amount.multiply(getExchangeRate(from, to)).setScale(2, java.math.RoundingMode.DOWN);
    }

    /** The account currency an order in tradeCurrency is settled from: the current account's own currency; "" when not set. */
    public String getAccountCurrency(String tradeCurrency) {
        String currency = com.melritec.common.router.ServiceRouter.INSTANCE.accountService().getAccountCurrency();
        return currency == null ? "" : currency;
    }
}
