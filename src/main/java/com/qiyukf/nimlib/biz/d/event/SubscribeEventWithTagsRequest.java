/*
 * Subscribes to an event type as a service 14 request whose command depends on whether a tag list
 * was given: with tags, the packet holds the type property set followed by the list and uses
 * command 6; with null tags, it holds only the set and uses command 7.
 */
package com.qiyukf.nimlib.biz.d.event;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.net.PacketCodec;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

public final class SubscribeEventWithTagsRequest extends BaseRequest {

    private final EventSubscribeRequest request;
    private List<String> tags;

    public SubscribeEventWithTagsRequest(EventSubscribeRequest request, List<String> tags) {
        this.request = request;
        this.tags = tags;
    }

    @Override
    public final Packet buildPacket() {
        Packet packet = new Packet();
        PacketProperty properties = new PacketProperty();
        properties.put(1, request.getEventType());
        packet.put(properties);
        // An empty but non-null list still counts as tags, so it is written and the command stays
        // 6.
        if (tags != null) {
            PacketCodec.putStringList(packet, tags);
        }
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        if (tags == null) {
            return 7;
        }
        return 6;
    }
}
