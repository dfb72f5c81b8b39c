package com.melritec.common.tracker;

/**
 * What a page's stay-time report carries: set by the page through StayTrackerListener.
 */
public class StayTrackerProperties {
    public String pageName;
    public String pageId;
    public String objectId;
    public String contentId;
    /** The stock the page shows (its counter id). */
    public String symbol;
}
