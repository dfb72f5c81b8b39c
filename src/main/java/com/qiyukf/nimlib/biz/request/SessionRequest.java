/*
 * Builds a service 3, command 0x0d request whose body is a single PacketProperty, and carries a
 * Session that callers read back through getSession.
 */
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.biz.Session;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.nimlib.push.packet.codec.Packet;

public final class SessionRequest extends BaseRequest {

    private PacketProperty property;
    private Session session;

    @Override
    public Packet buildPacket() {
        Packet packet = new Packet();
        // putProperty receives whatever the property field holds at the moment buildPacket is
        // called.
        packet.putProperty(property);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x03;
    }

    @Override
    public byte getCommandId() {
        return 0x0d;
    }

    public Session getSession() {
        return session;
    }
}
