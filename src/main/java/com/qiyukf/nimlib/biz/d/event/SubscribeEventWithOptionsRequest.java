/*
 * Subscribes to events as a service 14 request whose command and body both depend on withExpiry.
 * The body is one property set with the event type under tag 1, followed by the tags list written
 * by PacketCodec.putStringList; when withExpiry is true the set also carries the expiry and sync
 * flag and the command is 3, otherwise it is 4.
 */
package com.qiyukf.nimlib.biz.d.event;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.net.PacketCodec;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

public final class SubscribeEventWithOptionsRequest extends BaseRequest {

    private final EventSubscribeRequest request;
    private final List<String> tags;
    private final boolean withExpiry;

    public SubscribeEventWithOptionsRequest(EventSubscribeRequest request, List<String> tags, boolean withExpiry) {
        this.request = request;
        this.tags = tags;
        this.withExpiry = withExpiry;
    }

    @Override
    public final Packet buildPacket() {
        Packet packet = new Packet();
        PacketProperty properties = new PacketProperty();
        properties.put(1, request.getEventType());
        if (withExpiry) {
            properties.put(2, request.getExpiry());
            // The sync flag is sent as 1 for true and 0 for false.
            properties.put(3, request.isSyncCurrentValue() ? 1 : 0);
        }
        packet.put(properties);
        PacketCodec.putStringList(packet, tags);
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        // Must agree with the branch in buildPacket: command 3 is paired with tags 2 and 3 being
        // present, and command 4 with only tag 1.
        if (withExpiry) {
            return 3;
        }
        return 4;
    }
}
