package com.melritec.market.mvp.model.data.bean;

import java.util.List;

/** The company's events drawn on the K-line (dividends, splits, reports), grouped by the bar they fall on. */
public class FinancialDataResponse {
    public List<ActivityGroup> groups;

    /** The events on one bar (timestamp in seconds). */
    public static class ActivityGroup {
        public long timestamp;
        public List<Activity> activities;

        public List<Activity> getActivities() {
            return activities;
        }
    }

    /** One event: its kind (action: DividendExDate, StockSplit, ReverseStockSplit, FinancialReport), type and text. */
    public static class Activity {
        public String action;
        public String act_type;
        public String act_desc;

        public String getAction() {
            return action;
        }

        public String getAct_type() {
            return act_type;
        }

        public String getAct_desc() {
            return act_desc;
        }
    }
}
