/*
 * Publishes an event as a service 14, command 1 request: the constructor copies the caller's event
 * into an EventImpl, and buildPacket writes that copy's fields into one property set under tags 1
 * to 7, omitting tag 4 when the config is null or empty.
 */
package com.qiyukf.nimlib.biz.d.event;

import android.text.TextUtils;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.event.EventImpl;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.sdk.event.model.Event;
import com.qiyukf.nimlib.util.PublishInfo;

public final class PublishEventRequest extends BaseRequest {

    private EventImpl event;

    public PublishEventRequest(Event event) {
        this.event = new EventImpl(event);
    }

    @Override
    public final Packet buildPacket() {
        // Stamped on every build rather than at construction, so the copy returned by getEvent
        // holds the latest publish info.
        event.setPublishInfo(PublishInfo.current());
        Packet packet = new Packet();
        PacketProperty properties = new PacketProperty();
        properties.put(1, event.getEventType());
        properties.put(2, event.getEventValue());
        properties.put(3, event.getEventId());
        if (!TextUtils.isEmpty(event.getConfig())) {
            properties.put(4, event.getConfig());
        }
        properties.put(5, event.getExpiry());
        // The broadcast flag maps true to 1 and false to 2, unlike tag 7, which uses 1 and 0.
        properties.put(6, event.isBroadcastOnlineOnly() ? 1 : 2);
        properties.put(7, event.isSyncSelfEnable() ? 1 : 0);
        packet.put(properties);

        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        return 1;
    }

    public final EventImpl getEvent() {
        return event;
    }
}
