package com.melritec.wealth.mvp.model.entity;

import com.melritec.common.global.entity.Currency;

import java.util.List;

/**
 * The currencies a wealth scene (e.g. "exchange") supports, and their symbols in the same order.
 */
public class CurrencySupport {
    public List<Currency> currencies;
    public List<String> symbols;
}
