package com.melritec.android.mdtrade.export.entity;

import com.melritec.common.global.entity.ButtonControl;
import com.melritec.common.global.entity.OrderDetailHistory;

import java.util.List;


/**
 * One order as the server keeps it. action: 1 buy, 2 sell. status: e.g. "New", "PartialFilled",
 * "Filled", "Canceled", "Rejected", "NotActivate".
 */
public class Order {
    private String id;
    private String counter_id;
    /** An option's order: the counter the option is written on. */
    private String underlying_counter_id;
    private String stock_name;
    private int action;
    private String order_type;
    private String price;
    private String quantity;
    private String executed_quantity;
    private String executed_price;
    private String trigger_price;
    private String status;
    private boolean triggered;
    private String created_at;
    private String updated_at;
    /** What the account may still do with the order (cancel, change); none once it is over. */
    private ButtonControl button_control;
    private List<OrderDetailHistory> order_histories;
    /** The fees charged on the order's fills, one line each. */
    private List<Fee> charge_detail;
    /** An option strategy's order of several legs. */
    private boolean muli_leg;
    /** A grid order's sub-order: when it was sent (seconds), the grid's order type and the base prices around its trigger. */
    private long submitted_at;
    private String grid_order_type;
    private String reversal_price;
    private String pre_trigger_base_price;
    private String quote_trigger_price;
    private String post_trigger_base_price;
    /** The order-book level the sub-order's price followed (GridDealInfoBean's levels). */
    private Integer trigger_buy_depth;
    private Integer trigger_sell_depth;
    /** The counter's price tiers (price from/to, tick) when the server sends them with the order. */
    private List<BidSize> bid_size_list;

    public String getId() {
        return id;
    }

    public String getCounter_id() {
        return counter_id;
    }

    public boolean isMuliLeg() {
        return muli_leg;
    }

    public String getUnderlying_counter_id() {
        return underlying_counter_id;
    }

    public String getStock_name() {
        return stock_name;
    }

    public int getAction() {
        return action;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getPrice() {
        return price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getExecuted_quantity() {
        return executed_quantity;
    }

    public String getExecuted_price() {
        return executed_price;
    }

    public String getTrigger_price() {
        return trigger_price;
    }

    public String getStatus() {
        return status;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }


    public ButtonControl getButton_control() {
        return button_control;
    }

    public List<OrderDetailHistory> getOrder_histories() {
        return order_histories;
    }

    public List<Fee> getCharge_detail() {
        return charge_detail;
    }

    public long getSubmitted_at() {
        return submitted_at;
    }

    public String getGrid_order_type() {
        return grid_order_type;
    }

    public String getReversal_price() {
        return reversal_price;
    }

    public String getPre_trigger_base_price() {
        return pre_trigger_base_price;
    }

    public String getQuote_trigger_price() {
        return quote_trigger_price;
    }

    public String getPost_trigger_base_price() {
        return post_trigger_base_price;
    }

    public Integer getTrigger_buy_depth() {
        return trigger_buy_depth;
    }

    public Integer getTrigger_sell_depth() {
        return trigger_sell_depth;
    }

    public List<BidSize> getBid_size_list() {
        return bid_size_list;
    }

    public static class Fee {
        public String name;
        public String amount;
    }
}
