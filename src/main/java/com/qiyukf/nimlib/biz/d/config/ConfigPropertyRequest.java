/*
 * Sends a single key, a one-byte type and a string value as a service 12, command 1 request,
 * writing the three items into the packet in that fixed order.
 */
package com.qiyukf.nimlib.biz.d.config;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;

public final class ConfigPropertyRequest extends BaseRequest {

    private String key;

    private byte type;

    private String value;

    public ConfigPropertyRequest(String key, byte type, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    @Override
    public final Packet buildPacket() {
        // No property set is used here; the three values go in as separate items, so their order
        // is the layout.
        Packet packet = new Packet();
        packet.put(key);
        packet.put(type);
        packet.put(value);
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 12;
    }

    @Override
    public final byte getCommandId() {
        return 1;
    }

    public final String getKey() {
        return key;
    }

    public final byte getType() {
        return type;
    }
}
