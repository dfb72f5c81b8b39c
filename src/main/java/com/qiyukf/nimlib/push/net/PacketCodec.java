package com.qiyukf.nimlib.push.net;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.push.packet.core.Packet;
import com.qiyukf.nimlib.push.packet.core.PacketParseException;

import java.nio.ByteBuffer;

public interface PacketCodec {
    void reset();

    /**
     * Throws PacketParseException when the data cannot be parsed into a response.
     */
    Response2.Raw decode(ByteBuffer data) throws PacketParseException;

    Packet encode(BaseRequest.PacketMessage message);

    /**
     * Takes the slice of length bytes starting at offset within buffer.
     */
    void write(ByteBuffer buffer, int offset, int length, String description);
}
