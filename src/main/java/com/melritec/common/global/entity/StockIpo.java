package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A new listing's financing: the proceeds planned, the margin subscription and how many times it
 * was oversubscribed, and its cornerstone investors; and its offering: the issue price, the lot,
 * the margin subscription window (show_mart, mart_begin/mart_end in seconds), the sponsor's page
 * (recommend_url), the prospectus and the use of the proceeds (rec_purposes).
 */
public class StockIpo implements Serializable {
    private String proceeds_planned;
    private String margin_sub;
    private String margin_multiple;
    private List<IpoInvestor> investors;
    private String issue_price;
    private String trade_unit;
    private boolean show_mart;
    private String mart_begin;
    private String mart_end;
    private String recommend_url;
    private String prospectus;
    private String rec_purposes;

    public String getProceeds_planned() {
        return proceeds_planned;
    }

    public String getMargin_sub() {
        return margin_sub;
    }

    public String getMargin_multiple() {
        return margin_multiple;
    }

    public List<IpoInvestor> getInvestors() {
        return investors;
    }

    public void setInvestors(List<IpoInvestor> investors) {
        this.investors = investors;
    }

    public String getIssue_price() {
        return issue_price;
    }

    public String getTrade_unit() {
        return trade_unit;
    }

    public boolean isShow_mart() {
        return show_mart;
    }

    public String getMart_begin() {
        return mart_begin;
    }

    public String getMart_end() {
        return mart_end;
    }

    public String getRecommend_url() {
        return recommend_url;
    }

    public String getProspectus() {
        return prospectus;
    }

    public String getRec_purposes() {
        return rec_purposes;
    }
}
