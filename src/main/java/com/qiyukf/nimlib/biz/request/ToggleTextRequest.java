/*
 * Builds a service 3, command 5 request with a string followed by a boolean, and keeps both
 * readable through getters.
 */
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;

public final class ToggleTextRequest extends BaseRequest {

    private boolean flag;

    private String text;

    public ToggleTextRequest(boolean inFlag, String text) {
        flag = inFlag;
        this.text = text;
    }

    @Override
    public Packet buildPacket() {
        Packet packet = new Packet();
        // The text comes first and the flag second, opposite to the constructor's parameter order;
        // the layout matches FlagTextRequest, which differs only in its command id.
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
        return 0x05;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getText() {
        return text;
    }

}
