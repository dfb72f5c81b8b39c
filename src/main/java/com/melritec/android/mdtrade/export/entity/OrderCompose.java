package com.melritec.android.mdtrade.export.entity;

import java.util.List;

/**
 * An order with the orders attached to it (take-profit, stop-loss); current_order is the one
 * the detail page shows.
 */
public class OrderCompose {
    private String id;
    private String counter_id;
    private String status;
    private Order current_order;
    private List<Order> attached_orders;

    public String getId() {
        return id;
    }

    public String getCounterId() {
        return counter_id;
    }

    public String getStatus() {
        return status;
    }

    public Order getCurrentOrder() {
        return current_order;
    }

    public List<Order> getAttached_orders() {
        return attached_orders;
    }
}
