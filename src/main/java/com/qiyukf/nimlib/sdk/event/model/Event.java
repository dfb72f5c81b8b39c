/*
 * Describes an event to publish. The type, value and expiry are fixed at construction, while the
 * config string and the two boolean flags are set afterwards and start as null and false.
 */
package com.qiyukf.nimlib.sdk.event.model;

/**
 * An event a user publishes to its subscribers (e.g. online state).
 */
public class Event {
    private final int eventType;
    private final int eventValue;
    private final long expiry;
    private String config;
    private boolean broadcastOnlineOnly;
    private boolean syncSelfEnable;

    /**
     * Takes only the three required fields; the optional ones keep their defaults until their
     * setters run.
     */
    public Event(int eventType, int eventValue, long expiry) {
        this.eventType = eventType;
        this.eventValue = eventValue;
        this.expiry = expiry;
    }

    public int getEventType() { return eventType; }
    public int getEventValue() { return eventValue; }
    public long getExpiry() { return expiry; }
    public String getConfig() { return config; }
    public void setConfig(String config) { this.config = config; }
    public boolean isBroadcastOnlineOnly() { return broadcastOnlineOnly; }
    public void setBroadcastOnlineOnly(boolean broadcastOnlineOnly) { this.broadcastOnlineOnly = broadcastOnlineOnly; }
    public boolean isSyncSelfEnable() { return syncSelfEnable; }
    public void setSyncSelfEnable(boolean syncSelfEnable) { this.syncSelfEnable = syncSelfEnable; }
}
