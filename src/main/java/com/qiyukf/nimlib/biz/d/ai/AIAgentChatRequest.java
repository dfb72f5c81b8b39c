/*
 * Turns a property set built by the caller into a request packet for service 6, command 35, adding
 * nothing of its own and logging the properties as it builds.
 */
package com.qiyukf.nimlib.biz.d.ai;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;

public final class AIAgentChatRequest extends BaseRequest {

    private final PacketProperty properties;

    public AIAgentChatRequest(PacketProperty properties) {
        this.properties = properties;
    }

    @Override
    public final Packet buildPacket() {
        Packet packet = new Packet();
        packet.put(properties);
        Logger2.D("************ AIAgentChatRequest begin ****************");
        // These ids repeat getServiceId and getCommandId, so keep them in step if either changes.
        Logger2.logProperty(6, 35, "property", properties);
        Logger2.D("************ AIAgentChatRequest end ****************");
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 6;
    }

    @Override
    public final byte getCommandId() {
        return 35;
    }

}
