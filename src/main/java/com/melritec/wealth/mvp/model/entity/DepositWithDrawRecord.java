package com.melritec.wealth.mvp.model.entity;

import com.melritec.common.utils.DateFormatUtils;

/**
 * One withdrawal.
 */
public class DepositWithDrawRecord implements DateFormatUtils.TimeItem {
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

    @Override
    public String getCreated_at() {
        return created_at;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

    public boolean isDisable_link() {
        return disable_link;
    }
}
