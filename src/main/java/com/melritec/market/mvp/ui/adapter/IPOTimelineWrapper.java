package com.melritec.market.mvp.ui.adapter;

import com.melritec.market.mvp.model.entity.IPOTimelineItem;

/** A stage of the IPO timeline with its place: 100 the first, 200 one between, 300 the last (IPOTimelineAdapter's view types). */
public class IPOTimelineWrapper {
    private int viewType;
    private IPOTimelineItem item;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public IPOTimelineItem getItem() {
        return item;
    }

    public void setItem(IPOTimelineItem item) {
        this.item = item;
    }
}
