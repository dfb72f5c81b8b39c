package com.melritec.market.mvp.model.entity;

import java.util.List;

/**
 * A new listing's offering as its timeline shows it: the stages, the tags, the issue price, whether the offering has
 * begun, whether the account may subscribe now and the last day to pay.
 */
public class IPOTimelineList {
    private List<IPOTimelineItem> timeline;
    private List<String> tags;
    private String issue_price;
    private boolean begin;
    private boolean can_subscribe;
    private String pay_end_date;

    public List<IPOTimelineItem> getTimeline() {
        return timeline;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getIssue_price() {
        return issue_price;
    }

    public boolean isBegin() {
        return begin;
    }

    public boolean isCan_subscribe() {
        return can_subscribe;
    }

    public String getPay_end_date() {
        return pay_end_date;
    }
}
