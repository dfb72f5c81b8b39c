package com.melritec.android.mdtrade.export.entity;

import com.melritec.common.global.entity.ButtonControl;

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

    public OrderCompose() {
    }

    /** An order on its own, with nothing attached. */
    public OrderCompose(Order order) {
        id = order.getId();
        counter_id = order.getCounter_id();
        status = order.getStatus();
        current_order = order;
    }

    public String getId() {
        return id;
    }

    public String getCounterId() {
        return counter_id;
    }

    public String getStatus() {
        return status;
    }

    /** The controls of the order shown (current_order). */
    public ButtonControl getButton_control() {
        return current_order == null ? null : current_order.getButton_control();
    }

    public Order getCurrentOrder() {
        return current_order;
    }

    public List<Order> getAttached_orders() {
        return attached_orders;
    }

    /** The shown order's price and quantity. */
    public String getPrice() {
        return current_order == null ? null : current_order.getPrice();
    }

    public String getQuantity() {
        return current_order == null ? null : current_order.getQuantity();
    }

    /** An option strategy's order of several legs: its price is the legs' net price. */
    public boolean isLeg() {
        return current_order != null && current_order.isMuliLeg();
    }

    /** Buy or sell of the shown order (Order.getAction); 0 without one. */
    public int getAction() {
        return current_order == null ? 0 : current_order.getAction();
    }

    /** The shown order's filled and whole quantity, "filled/whole" (a chart's order marker). */
    public String getShowExecutedAllQty() {
        if (current_order == null) {
            return "--";
        }
        String executed = current_order.getExecuted_quantity();
        return (executed == null || executed.isEmpty() ? "0" : executed) + "/" + current_order.getQuantity();
    }
}
