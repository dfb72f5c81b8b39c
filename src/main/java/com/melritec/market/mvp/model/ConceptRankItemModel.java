package com.melritec.market.mvp.model;

/** A stock of a concept's ranking with its quote. */
public class ConceptRankItemModel {
    private Stock stock;

    public Stock getStock() {
        return stock;
    }

    /** The stock's quote as the server sends it (prices, amounts and share counts as text). */
    public static class Stock {
        private String counter_id;
        private String last_done;
        private String prev_close;
        private String inflow;
        private String balance;
        private String amount;
        private String circulating_shares;
        private String total_shares;

        public String getCounter_id() {
            return counter_id;
        }

        public String getLast_done() {
            return last_done;
        }

        public String getPrev_close() {
            return prev_close;
        }

        public String getInflow() {
            return inflow;
        }

        public String getBalance() {
            return balance;
        }

        public String getAmount() {
            return amount;
        }

        public String getCirculating_shares() {
            return circulating_shares;
        }

        public String getTotal_shares() {
            return total_shares;
        }
    }
}
