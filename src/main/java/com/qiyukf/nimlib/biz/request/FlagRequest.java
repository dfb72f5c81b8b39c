/*
 * Builds a request whose body is a boolean followed by an int, sent as service 3, command 2.
 */
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;

public final class FlagRequest extends BaseRequest {

    private boolean flag;
    /**
     * Nothing outside the constructor sets this, and the constructor fixes it at 0, so the int
     * written after the flag is 0 in every packet.
     */
    private int value;

    public FlagRequest(boolean flag) {
        this.flag = flag;
        value = 0;
    }

    @Override
    public Packet buildPacket() {
        Packet packet = new Packet();
        packet.putBoolean(flag);
        packet.putInt(value);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 0x03;
    }

    @Override
    public byte getCommandId() {
        return 0x02;
    }
}
