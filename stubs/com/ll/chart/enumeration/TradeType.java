package com.ll.chart.enumeration;

/** Stand-in for an order made on a candle's day (bought, sold, both), of the canvas chart engine com.ll.chart (not served by any registry). */
public enum TradeType {
    BUY, SELL, TRANSACT
}
