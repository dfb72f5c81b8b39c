package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A fund order as its result page shows it: the fund, buy or sell (action BUY/SELL), amount or units,
 * and its state (Submitted, Done, Rejected, Failed, Withdrawn). Fields carry the JSON names.
 */
public class FundOrderDetail implements Serializable {
    private long id;
    private String counter_id;
    private String fund_name;
    private String amount;
    private String units;
    private String currency;
    private String action;
    private String state;
    private String state_desc;
    private String t_description;
    private boolean withdrawable;
    private boolean public_fund;

    public long getId() {
        return id;
    }

    public String getCounter_id() {
        return counter_id;
    }

    public String getFund_name() {
        return fund_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnits() {
        return units;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAction() {
        return action;
    }

    public String getState() {
        return state;
    }

    public String getState_desc() {
        return state_desc;
    }

    /** The cut-off note: when the order is dealt. */
    public String getT_description() {
        return t_description;
    }

    /** The order may still be withdrawn. */
    public boolean isWithdrawable() {
        return withdrawable;
    }

    public boolean isFailed() {
        return "Rejected".equals(state) || "Failed".equals(state);
    }

    public boolean isDone() {
        return "Done".equals(state) || "Withdrawn".equals(state);
    }

    public boolean isPublicFund() {
        return public_fund;
    }
}
