/*
 * Builds a service 14, command 5 request carrying only the event type from the subscribe request,
 * under tag 1 of a single property set; the request's expiry and sync-current-value flag are not
 * sent.
 */
package com.qiyukf.nimlib.biz.d.event;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.sdk.event.model.EventSubscribeRequest;

public final class SubscribeEventRequest extends BaseRequest {

    private final EventSubscribeRequest request;

    public SubscribeEventRequest(EventSubscribeRequest request) {
        this.request = request;
    }

    @Override
    public final Packet buildPacket() {
        Packet packet = new Packet();
        PacketProperty properties = new PacketProperty();
        properties.put(1, request.getEventType());
        packet.put(properties);
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        return 5;
    }
}
