/*
 * Sends a caller-built property set as the sole body of a request for service 6, command 39;
 * buildPacket adds nothing beyond the properties and logs them between two banner lines.
 */
package com.qiyukf.nimlib.biz.d.ai;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;

public final class GetAIStreamChunksRequest extends BaseRequest {

    private final PacketProperty properties;

    public GetAIStreamChunksRequest(PacketProperty properties) {
        this.properties = properties;
    }

    @Override
    public final Packet buildPacket() {
        Packet packet = new Packet();
        packet.put(properties);
        Logger2.D("************ GetAIStreamChunksRequest begin ****************");
        // The logged ids mirror getServiceId and getCommandId, so the log names the same route the
        // packet takes.
        Logger2.logProperty(6, 39, "property", properties);
        Logger2.D("************ GetAIStreamChunksRequest end ****************");
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 6;
    }

    @Override
    public final byte getCommandId() {
        return 39;
    }

}
