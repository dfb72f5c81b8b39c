/*
 * Packages a property set supplied by the caller into a service 6, command 36 request; the class
 * adds no fields of its own, so the keys the caller put in the set are exactly what goes into the
 * packet.
 */
package com.qiyukf.nimlib.biz.d.ai;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;

public final class GetAIUserByPageRequest extends BaseRequest {

    private final PacketProperty properties;

    public GetAIUserByPageRequest(PacketProperty properties) {
        this.properties = properties;
    }

    @Override
    public final Packet buildPacket() {
        Packet packet = new Packet();
        packet.put(properties);
        Logger2.D("************ GetAIUserByPageRequest begin ****************");
        // Logged under the same 6 and 36 pair that routes the packet.
        Logger2.logProperty(6, 36, "property", properties);
        Logger2.D("************ GetAIUserByPageRequest end ****************");
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 6;
    }

    @Override
    public final byte getCommandId() {
        return 36;
    }

}
