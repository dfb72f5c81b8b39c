package com.melritec.market.mvp.model;

import java.util.List;

/**
 * An industry's stocks by market (MarketApi3.getIndustryMarkets): the industry's id and name, and each market with the
 * count of the industry's stocks in it, which IndustryPlateActivity shows as its tabs.
 */
public class IndustryBusinessStockModel {
    private String industry_id;
    private String name;
    private List<MarketModel> markets;

    public String getIndustry_id() {
        return industry_id;
    }

    public String getName() {
        return name;
    }

    public List<MarketModel> getMarkets() {
        return markets;
    }

    /** One market: its code (HK, US ...), its name and how many of the industry's stocks it lists. */
    public static class MarketModel {
        private String market;
        private String market_name;
        private int market_count;

        public String getMarket() {
            return market;
        }

        public String getMarket_name() {
            return market_name;
        }

        public int getMarket_count() {
            return market_count;
        }
    }
}
