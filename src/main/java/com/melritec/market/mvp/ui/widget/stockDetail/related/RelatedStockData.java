package com.melritec.market.mvp.ui.widget.stockDetail.related;

import java.util.List;

/** The stocks that members who follow a stock also follow (GET /v1/quote/stock/related). */
public class RelatedStockData {
    public List<Stock> stockList;

    public static class Stock {
        public String counterId;
        public String stockName;
        public String market;
        public String preClose;
        public String lastDone;
        /** The session tag shown beside the price (a US stock's pre-market, overnight, after-hours); "" in the regular session. */
        public String status;
        /** The change from the previous close, in percent (5.0 is +5%). */
        public float rate;
        /** How many of those members follow the stock. */
        public int hotness;
        /** The colour of the hotness tag ("#RRGGBB"; "" for the text colour). */
        public String tagColor;
        /** 1: hotness is shown as "n members follow", 0: hidden. */
        public int hotnessType;
    }
}
