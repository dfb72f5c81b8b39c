package com.melritec.android.mdtrade.export.entity;

/**
 * The values the order page fills its inputs with when it opens: price, quantity, order type,
 * the price an order was submitted at and the regular-hours-only choice.
 */
public class DealFillOriginData {
    public String price;
    public String qty;
    public String dealType;
    public String submitPrice;
    /** A grid order's buy and sell quantities. */
    public String mGridInputBuyQty;
    public String mGridInputSellQty;
    public String forceOnlyRth;
}
