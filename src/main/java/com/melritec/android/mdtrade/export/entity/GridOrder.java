package com.melritec.android.mdtrade.export.entity;

import androidx.core.content.ContextCompat;

import com.melritec.trade.R;

import java.util.List;

import appcontext.AppContextHolder;

/**
 * A grid strategy order: it places buy and sell orders each time the price moves a step away
 * from its base price, within its upper and lower limits.
 */
public class GridOrder {
    /** grid_status: running, paused by the member, and over (finished, cancelled, expired). */
    public static final String PERFORMING = "PERFORMING";
    public static final String SUSPENDED = "SUSPENDED";
    public static final String FINISHED = "FINISHED";
    public static final String CANCELLED = "CANCELLED";
    public static final String EXPIRED = "EXPIRED";
    /** A history entry's status: the grid was created (SUBMIT) or changed (REPLACE); the others repeat grid_status. */
    public static final String SUBMIT = "SUBMIT";
    public static final String REPLACE = "REPLACE";

    public String order_id;
    public String counter_id;
    public String stock_name;
    public String status;
    public String grid_status;
    public String current_base_price;
    public String created_at;
    public String account_channel;
    public String aaid;
    /** GridDealInfoBean.PERCENT: the steps below are percentages of the base price; else price spreads. */
    public String trigger_price_type;
    public String trigger_percent_up;
    public String trigger_spread_up;
    public String trigger_percent_down;
    public String trigger_spread_down;
    public String pullback_percent;
    public String pullback_spread;
    public String rebound_percent;
    public String rebound_spread;
    /** The order-book level a sell (rising) or buy (falling) sub-order follows, and their order types. */
    public Integer trigger_sell_depth;
    public Integer trigger_buy_depth;
    public String grid_order_type_up;
    public String grid_order_type_down;
    public String trigger_buy_quantity;
    public String trigger_sell_quantity;
    public String lower_limit_price;
    public String upper_limit_price;
    /** What the grid does once the price leaves its range (GridDealInfoBean.getOverPriceStr). */
    public String upper_limit_event;
    public String lower_limit_quantity;
    public String upper_limit_quantity;
    public Boolean multiple_trigger;
    public Boolean support_shortsell;
    public String rth;
    public int time_in_force;
    public String gtd;
    /** The first page of its sub-orders and of its history, and whether more pages follow. */
    public List<Order> grid_sub_orders;
    public List<GridOrderHistory> grid_order_history;
    public Boolean sub_has_more;
    public Boolean history_has_more;

    /** A grid that is neither running nor paused is over. */
    public boolean isEndOrder() {
        return !PERFORMING.equals(grid_status) && !SUSPENDED.equals(grid_status);
    }

    public boolean isShowCancel() {
        return !isEndOrder();
    }

    public boolean isShowEdit() {
        return !isEndOrder();
    }

    public boolean isShowSuspend() {
        return PERFORMING.equals(grid_status);
    }

    public boolean isShowRestart() {
        return SUSPENDED.equals(grid_status);
    }

    public static String getStatusStr(String status) {
        return getStatusStr(status, false);
    }

    /** The name of a grid_status, or with history of a history entry's change. */
    public static String getStatusStr(String status, boolean history) {
        int res;
        if (PERFORMING.equals(status)) {
            res = history ? R.string.trade_grid_history_restart : R.string.trade_grid_status_performing;
        } else if (SUSPENDED.equals(status)) {
            res = history ? R.string.trade_grid_history_suspend : R.string.trade_grid_status_suspended;
        } else if (FINISHED.equals(status)) {
            res = R.string.trade_grid_status_finished;
        } else if (CANCELLED.equals(status)) {
            res = R.string.trade_grid_status_cancelled;
        } else if (EXPIRED.equals(status)) {
            res = R.string.trade_grid_status_expired;
        } else if (SUBMIT.equals(status)) {
            res = R.string.trade_grid_history_submit;
        } else if (REPLACE.equals(status)) {
            res = R.string.trade_grid_history_replace;
        } else {
            res = R.string.common_text_placeholder;
        }
        return AppContextHolder.getContext().getString(res);
    }

    /** Running in the open colour, paused or finished in the closed one, a cancelled or expired grid in the rejected one. */
    public static int getStatusColor(String status) {
        int res;
        if (PERFORMING.equals(status) || SUBMIT.equals(status) || REPLACE.equals(status)) {
            res = R.color.trade_order_status_open;
        } else if (SUSPENDED.equals(status) || FINISHED.equals(status)) {
            res = R.color.trade_order_status_closed;
        } else {
            res = R.color.trade_order_status_rejected;
        }
        return ContextCompat.getColor(AppContextHolder.getContext(), res);
    }
}
