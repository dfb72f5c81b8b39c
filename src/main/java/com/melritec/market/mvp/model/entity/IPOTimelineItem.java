package com.melritec.market.mvp.model.entity;

/** A stage of a new listing's offering: its name, its date (yyyy-MM-dd) and whether it is reached ([finished]). */
public class IPOTimelineItem {
    private String name;
    private String date;
    private boolean finished;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public boolean isFinished() {
        return finished;
    }
}
