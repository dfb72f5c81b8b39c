/*
 * Copies an app event's type, value, expiry, config and both broadcast flags into a new Event. It
 * adds an id generated once when the object is built. Publish info starts as null and is attached
 * later through its setter.
 */
package com.qiyukf.nimlib.event;

import com.qiyukf.nimlib.sdk.event.model.Event;
import com.qiyukf.nimlib.util.CommonUtils;
import com.qiyukf.nimlib.util.PublishInfo;

/**
 * An event being published: the app's event with its id and publish info.
 */
public final class EventImpl extends Event {
    private final String eventId = CommonUtils.generateId();
    private PublishInfo publishInfo;

    public EventImpl(Event event) {
        super(event.getEventType(), event.getEventValue(), event.getExpiry());
        setConfig(event.getConfig());
        setBroadcastOnlineOnly(event.isBroadcastOnlineOnly());
        setSyncSelfEnable(event.isSyncSelfEnable());
    }

    public String getEventId() { return eventId; }
    public PublishInfo getPublishInfo() { return publishInfo; }
    public void setPublishInfo(PublishInfo publishInfo) { this.publishInfo = publishInfo; }
}
