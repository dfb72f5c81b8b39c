package com.melritec.market.mvp.model.entity.re;

/**
 * The industries a stock belongs to (MarketApi3.getIndustries).
 */
public class ReIndustries {

    /**
     * One industry: its index counter, name, rise and fall counts (-1: none given) and the stock's
     * rank in it.
     */
    public static class IndustryModel {
        private String counter_id;
        private String industry_name;
        private int rise_num = -1;
        private int fall_num = -1;
        private int rank = -1;

        public String getCounter_id() {
            return counter_id;
        }

        public String getIndustry_name() {
            return industry_name;
        }

        public int getRise_num() {
            return rise_num;
        }

        public int getFall_num() {
            return fall_num;
        }

        public int getRank() {
            return rank;
        }
    }

    /** Every industry the stock is in, and the one most of its business is in. */
    private java.util.List<com.melritec.market.mvp.model.entity.IndustriesModel> industries;
    private IndustryModel main_industry;

    public java.util.List<com.melritec.market.mvp.model.entity.IndustriesModel> getIndustries() {
        return industries;
    }

    public IndustryModel getMain_industry() {
        return main_industry;
    }
}
