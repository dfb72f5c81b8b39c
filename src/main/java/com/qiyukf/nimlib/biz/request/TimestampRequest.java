/*
 * Builds a service 3, command 0x10 request whose whole body is one long, the timestamp passed to
 * the constructor.
 */
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;

public final class TimestampRequest extends BaseRequest {

    private long timestamp;

    public TimestampRequest(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Packet buildPacket() {
        Packet packet = new Packet();
        // Any long, including 0 or a negative value, is written unchanged with no range check.
        packet.putLong(timestamp);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x03;
    }

    @Override
    public byte getCommandId() {
        return 0x10;
    }
}
