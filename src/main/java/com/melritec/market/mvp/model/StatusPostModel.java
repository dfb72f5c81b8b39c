package com.melritec.market.mvp.model;

/** Posted on the EventBus after a supply chain trial is taken, so a page showing the chain loads it again. */
public class StatusPostModel {
    private final boolean received;
    private final boolean expired;

    public StatusPostModel(boolean received, boolean expired) {
        this.received = received;
        this.expired = expired;
    }
}
