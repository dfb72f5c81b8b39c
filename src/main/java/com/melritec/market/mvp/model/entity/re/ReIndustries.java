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

        // The industry's own id, its stock count (-1: none given) and the setters the stock page's top card fills it with.
        private String industry_id;
        private int stock_num = -1;

        public String getIndustry_id() {
            return industry_id;
        }

        public int getStock_num() {
            return stock_num;
        }

        public void setCounter_id(String counter_id) {
            this.counter_id = counter_id;
        }

        public void setIndustry_id(String industry_id) {
            this.industry_id = industry_id;
        }

        public void setIndustry_name(String industry_name) {
            this.industry_name = industry_name;
        }

        public void setRise_num(int rise_num) {
            this.rise_num = rise_num;
        }

        public void setFall_num(int fall_num) {
            this.fall_num = fall_num;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setStock_num(int stock_num) {
            this.stock_num = stock_num;
        }

        /** An industry to show: it has its counter and its name. */
        public boolean checkValid() {
            return counter_id != null && !counter_id.isEmpty() && industry_name != null && !industry_name.isEmpty();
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
