package com.melritec.mdtrade.widget.quick;

/**
 * The host of a quick order row's price steps (OrderQuickPriceMinusPlusView): it keeps the price
 * being set for the order and shows the change request as loading.
 */
public interface QuickPriceDataCallBack {
    /** The price being set; 0 when none. */
    double getTargetPrice();

    void setTargetPrice(double price);

    void setLoading(boolean loading);

    /** The counter the host trades; null or empty to use the order's. */
    String getCounterId();

    /** The member typed or stepped a price of his own that a redraw should keep. */
    boolean hasCustomPrice();
}
