package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The cash an account has for a fund order in one currency (FundOrderContract.getAvailableWithdraw): the cash
 * itself (current), what it may spend (limit; with borrowing, total adds what it may borrow) and the most the
 * fund may be bought for (buy_limit, "" for no limit). Fields carry the JSON names.
 */
public class AvailableWithdraw implements Serializable {
    private boolean borrow_supported;
    private String current_amount;
    private String limit_amount;
    private String total_amount;
    private String buy_limit;

    public boolean isBorrowSupported() {
        return borrow_supported;
    }

    public String getCurrentAmount() {
        return current_amount;
    }

    public String getLimitAmount() {
        return limit_amount;
    }

    public String getTotalAmount() {
        return total_amount;
    }

    public String getBuyLimit() {
        return buy_limit;
    }
}
