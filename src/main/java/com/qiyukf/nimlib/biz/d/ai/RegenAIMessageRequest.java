/*
 * Builds a service 6, command 40 request whose whole body is the property set handed to the
 * constructor.
 */
package com.qiyukf.nimlib.biz.d.ai;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;

public final class RegenAIMessageRequest extends BaseRequest {

    private final PacketProperty properties;

    public RegenAIMessageRequest(PacketProperty properties) {
        this.properties = properties;
    }

    @Override
    public final Packet buildPacket() {
        // The properties are logged before they are put into a new packet, and the Packet that put
        // returns is handed back directly.
        Logger2.D("************RegenAIMessageRequest begin ****************");
        Logger2.logProperty(6, 40, "property", properties);
        Logger2.D("************ RegenAIMessageRequest end ******************");
        return new Packet().put(properties);
    }

    @Override
    public final byte getServiceId() {
        return 6;
    }

    @Override
    public final byte getCommandId() {
        return 40;
    }
}
