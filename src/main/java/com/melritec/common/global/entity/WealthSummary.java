package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Wealth summary of an account as the server sends it; fields carry the JSON names.
 */
public class WealthSummary implements Serializable {
    public StockholdSummary stockholdSummary;

    public StockholdSummary getStockholdSummary() {
        return stockholdSummary;
    }

    public void setStockholdSummary(StockholdSummary stockholdSummary) {
        this.stockholdSummary = stockholdSummary;
    }

    public static class StockholdSummary implements Serializable {
        public List<StockHold> holdings;

        public List<StockHold> getHoldings() {
            return holdings;
        }

        public void setHoldings(List<StockHold> holdings) {
            this.holdings = holdings;
        }
    }
}
