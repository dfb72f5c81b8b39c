package com.melritec.market.mvp.ui.widget.stockDetail.orderbook.depth;

/**
 * One row of an order book as StockDetailBookListItemView draws it: the price as the server
 * formats it and the volume at that price.
 */
public class OrderBookRowData {

    private final String price;
    private final long volume;

    public OrderBookRowData(String price, long volume) {
        this.price = price;
        this.volume = volume;
    }

    public String getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }
}
