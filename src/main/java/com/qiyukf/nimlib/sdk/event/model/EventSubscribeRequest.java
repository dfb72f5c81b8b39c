/*
 * Describes a subscription to one event type: its expiry and the syncCurrentValue flag, all fixed
 * at construction with no setters.
 */
package com.qiyukf.nimlib.sdk.event.model;

public class EventSubscribeRequest {
    private final int eventType;
    private final long expiry;
    private final boolean syncCurrentValue;

    public EventSubscribeRequest(int eventType, long expiry, boolean syncCurrentValue) {
        this.eventType = eventType;
        this.expiry = expiry;
        this.syncCurrentValue = syncCurrentValue;
    }

    public int getEventType() { return eventType; }
    public long getExpiry() { return expiry; }
    public boolean isSyncCurrentValue() { return syncCurrentValue; }
}
