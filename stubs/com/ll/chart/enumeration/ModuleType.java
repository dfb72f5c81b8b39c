package com.ll.chart.enumeration;

/**
 * Stand-in for the kind of a chart panel of the canvas chart engine com.ll.chart (not served by any
 * registry): the main chart drawn (candles), volume, OBV, and the pre/after-hours chart's price and
 * volume panels, and the live room's volume and line panels.
 */
public enum ModuleType {
    CANDLE, VOLUME, OBV, BEFORE_AFTER_MINUTE, BEFORE_AFTER_VOL, LIVE_TRADING_VOLUME, LIVE_TRADING_LINE
}
