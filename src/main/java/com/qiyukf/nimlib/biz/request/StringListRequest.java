/*
 * Sends a list of strings as the body of a service 3, command 7 request, leaving the list encoding
 * to PacketCodec.putStringList.
 */
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.net.PacketCodec;
import java.util.List;

public final class StringListRequest extends BaseRequest {

    /**
     * Kept by reference, so edits made to the caller's list before buildPacket runs are encoded
     * too.
     */
    private List<String> values;

    public StringListRequest(List<String> valueList) {
        values = valueList;
    }

    @Override
    public Packet buildPacket() {
        Packet requestPacket = new Packet();
        PacketCodec.putStringList(requestPacket, values);
        return requestPacket;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 7;
    }
}
