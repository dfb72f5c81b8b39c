package com.melritec.market.mvp.model;

import java.util.List;

/**
 * A stock's income figures by report, newest first: each report's sales and net income.
 */
public class FinancialNewDetailedReportModel {
    private List<HistoricalModel> historical;

    public List<HistoricalModel> getHistorical() {
        return historical;
    }

    /** One report's sales and net income. */
    public static class HistoricalModel {
        private String sales;
        private String net_income;

        public String getSales() {
            return sales;
        }

        public String getNet_income() {
            return net_income;
        }
    }
}
