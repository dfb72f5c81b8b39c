package com.melritec.market.mvvm.entity;

import java.io.Serializable;
import java.util.List;

/** A news item pinned on top of a stock's detail page: a piece of news, a notice or a live, opened by its target. */
public class StockTopNewsBean implements Serializable {
    public long id;
    public String icon;
    public String title;
    /** Its kind's title, for tracking. */
    public String action_title_cn;
    /** "News" or "Live". */
    public String target_type;
    public String target_id;
    public String counter_id;
    public TargetMeta target_meta;

    public static class TargetMeta implements Serializable {
        public String tracking_info;
    }

    /** The stock's pinned news, newest first (GET /v1/quote/stock/top_news). */
    public static class StockTopNewsList implements Serializable {
        public List<StockTopNewsBean> activities;
    }
}
