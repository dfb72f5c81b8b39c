package com.melritec.wealth.mvp.model.entity;

/**
 * One withdrawal.
 */
public class DepositWithDrawRecord {
    private String id;
    private String currency;
    private String amount;
    private int state;
    private String state_name;
    /** Unix seconds, as sent. */
    private String created_at;
    /** created_at as the list shows it. */
    private String time;
    /** Set for records that have no detail page. */
    private boolean disable_link;

    public String getId() {
        return id;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmount() {
        return amount;
    }

    public String getState_name() {
        return state_name;
    }

    public String getTime() {
        return time;
    }

    public boolean isDisable_link() {
        return disable_link;
    }
}
