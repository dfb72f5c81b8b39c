/*
 * Sends a key and an on/off flag as a service 12, command 2 request: the key goes in as a plain
 * string, followed by a fresh property set holding the flag.
 */
package com.qiyukf.nimlib.biz.d.config;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;

public final class SwitchStateRequest extends BaseRequest {

    private String key;
    private boolean enabled;

    public SwitchStateRequest(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    public final Packet buildPacket() {
        Packet packet = new Packet();
        packet.put(key);
        PacketProperty properties = new PacketProperty();
        // The boolean is sent as an integer under tag 1: true becomes 1 and false becomes 0.
        properties.put(1, enabled ? 1 : 0);
        packet.put(properties);
        return packet;
    }

    @Override
    public final byte getServiceId() {
        return 12;
    }

    @Override
    public final byte getCommandId() {
        return 2;
    }

    public final String getKey() {
        return key;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
