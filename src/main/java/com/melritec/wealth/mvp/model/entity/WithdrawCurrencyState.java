package com.melritec.wealth.mvp.model.entity;

import java.util.List;

/**
 * The currencies and states the withdraw records can be filtered by.
 */
public class WithdrawCurrencyState {
    private List<String> currencys;
    private List<KeyValue> states;

    public List<String> getCurrencys() {
        return currencys;
    }

    public List<KeyValue> getStates() {
        return states;
    }
}
