package com.ll.chart.marker;

import android.content.Context;

/**
 * Stand-in for the live room's quick-deal price tag of the canvas chart engine com.ll.chart (not served by any
 * registry): the tag at the deal price that opens the room's order; it needs the room (context) to open it.
 */
public class LiveTradingQuickDealMarker {
    public Context context;
    public String price;
}
