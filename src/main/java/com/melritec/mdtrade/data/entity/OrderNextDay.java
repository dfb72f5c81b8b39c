package com.melritec.mdtrade.data.entity;

/**
 * Whether an order placed now is first worked on the next trading day (GET
 * /v1/trade/order/next_day): in the regular session, and counting the pre/post-market sessions.
 */
public class OrderNextDay {
    private boolean is_next_day;
    private boolean is_next_day_after;

    public boolean is_next_day() {
        return is_next_day;
    }

    public boolean is_next_day_after() {
        return is_next_day_after;
    }
}
