package com.melritec.android.mdtrade.export.entity;

import orderevent.RepeatOrderEvent;

/**
 * The values the order page fills its inputs with when it opens: side, price, quantity, order type,
 * the price an order was submitted at and the regular-hours-only choice.
 */
public class DealFillOriginData {
    /** The side the form opens on ("1" buy, "2" sell), or null to keep the form's. */
    public String direction;
    public String price;
    public String qty;
    public String dealType;
    public String submitPrice;
    /** A grid order's buy and sell quantities. */
    public String mGridInputBuyQty;
    public String mGridInputSellQty;
    public String forceOnlyRth;

    public DealFillOriginData() {
    }

    public DealFillOriginData(String direction) {
        this.direction = direction;
    }

    /** The order an event asks to place again, as the form fills it. */
    public static DealFillOriginData toDealFillOriginData(RepeatOrderEvent event) {
        DealFillOriginData data = new DealFillOriginData(event.direction);
        data.price = event.price;
        data.qty = event.qty;
        data.dealType = event.dealType;
        return data;
    }
}
