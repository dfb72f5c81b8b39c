package com.melritec.android.mdtrade.export.entity;

/**
 * What the account can trade of a counter at a price (GET /v1/trade/order/max_qty): the most it can
 * buy with its cash or with financing, sell short or buy back, and what it holds and may sell.
 */
public class BuyLimit {
    public String cash_max_qty;
    public String margin_max_qty;
    public String short_max_qty;
    public String buy_back_qty;
    public String holding_qty;
    public String sellable_qty;

    /** The most the cash buys of an order of [dealType]: the cash limit asked for at that type's price. */
    public String getCashMaxQty(String dealType) {
        return cash_max_qty;
    }

    /** An option's margin details: the share of the order's value the account holds as margin (absent for other counters). */
    public String option_margin_ratio;

    public boolean isOptionMarginDetailsAvailable() {
        return option_margin_ratio != null && !option_margin_ratio.isEmpty();
    }

    /** The margin an order of totalPrice holds: its value times the margin ratio. */
    public double getAllMarginRequirement(String totalPrice) {
        return new java.math.BigDecimal(totalPrice).multiply(new java.math.BigDecimal(option_margin_ratio)).doubleValue();
    }

    /** The socket's answer (OrderPB) as the HTTP one reads; a value it leaves out stays null. Null when none came. */
    public static BuyLimit convertPbToBuyLimit(lb.order.connect.OrderPB.EstimateAvailableBuyLimitResponse pb) {
        if (pb == null) {
            return null;
        }
        BuyLimit limit = new BuyLimit();
        limit.cash_max_qty = orNull(pb.getCashMaxQty());
        limit.margin_max_qty = orNull(pb.getMarginMaxQty());
        limit.short_max_qty = orNull(pb.getShortMaxQty());
        limit.buy_back_qty = orNull(pb.getBuyBackQty());
        limit.holding_qty = orNull(pb.getHoldingQty());
        limit.sellable_qty = orNull(pb.getSellableQty());
        limit.option_margin_ratio = orNull(pb.getOptionMarginRatio());
        return limit;
    }

    private static String orNull(String value) {
        return value.isEmpty() ? null : value;
    }
}
