/*
 * Wraps one PacketProperty as the whole body of a service 3, command 0x0f request, and getProperty
 * hands back the same object that was passed in.
 */
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.push.packet.codec.Packet;

public final class PropertyRequest extends BaseRequest {

    /**
     * Held by reference, so changes made to the property before buildPacket runs end up in the
     * packet.
     */
    PacketProperty property;

    public PropertyRequest(PacketProperty property) {
        this.property = property;
    }

    @Override
    public Packet buildPacket() {
        Packet packet = new Packet();
        packet.putProperty(property);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x03;
    }

    @Override
    public byte getCommandId() {
        return 0x0f;
    }

    public PacketProperty getProperty() {
        return property;
    }
}
