/*
 * Builds a service 3, command 3 request that carries a string and a boolean, and keeps both
 * readable through getters after construction.
 */
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;

public final class FlagTextRequest extends BaseRequest {

    private boolean flag;

    private String text;

    public FlagTextRequest(boolean inFlag, String text) {
        flag = inFlag;
        this.text = text;
    }

    @Override
    public Packet buildPacket() {
        Packet packet = new Packet();
        // The text goes before the flag, the reverse of the constructor's parameter order, so
        // reordering these two lines changes the bytes sent.
        packet.putString(text);
        packet.putBoolean(flag);
        return packet;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getText() {
        return text;
    }

}
