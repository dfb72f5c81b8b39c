package com.melritec.market.mvp.ui.widget.stockDetail.stats;

import java.util.List;

/** The chart engine's highlighted point of a chart of lines: its index, time (seconds) and each line's value. */
public class TradeStatsHighlight {
    public int index;
    public String timestamp;
    public List<Item> data;

    public static class Item {
        public String title;
        public String color;
        public String value;
    }
}
