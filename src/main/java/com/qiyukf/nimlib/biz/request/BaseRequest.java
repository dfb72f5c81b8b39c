package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.codec.Packet;

/**
 * A request to the IM server: its service and command ids and the body it packs.
 */
public abstract class BaseRequest {

    public abstract Packet buildPacket();

    public abstract byte getServiceId();

    public abstract byte getCommandId();

    /**
     * Header and body of one request, as the codec encodes them.
     */
    public static final class PacketMessage {
        public final PacketHeader header;
        public final Packet body;

        public PacketMessage(PacketHeader header, Packet body) {
            this.header = header;
            this.body = body;
        }
    }

    public final PacketMessage toMessage(short serial) {
        return new PacketMessage(new PacketHeader(getServiceId(), getCommandId(), serial, (short) 0), buildPacket());
    }
}
