/*
 * Wraps a caller-built property set into a service 12, command 3 request without logging it, and
 * exposes the same set through getProperties.
 */
package com.qiyukf.nimlib.biz.d.config;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;

public final class QueryRequest extends BaseRequest {

    private PacketProperty properties;

    public QueryRequest(PacketProperty properties) {
        this.properties = properties;
    }

    @Override
    public final Packet buildPacket() {
        Packet packet = new Packet();
        packet.put(properties);
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 12;
    }

    @Override
    public final byte getCommandId() {
        return 3;
    }

    /**
     * Returns the stored reference itself, not a copy.
     */
    public final PacketProperty getProperties() {
        return properties;
    }
}
