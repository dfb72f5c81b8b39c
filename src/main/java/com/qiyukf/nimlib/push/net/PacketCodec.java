/*
 * Declares the codec contract for turning received bytes into responses and requests into packets.
 * It also holds static helpers for shared field layouts: a tagged string property set, a
 * bounds-checked list count and a counted string list.
 */
package com.qiyukf.nimlib.push.net;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.core.PacketParseException;

import com.qiyukf.nimlib.push.packet.codec.PacketReader;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;

import java.nio.ByteBuffer;
import java.util.List;

public interface PacketCodec {
    void reset();

    Response2.Raw decode(ByteBuffer data) throws PacketParseException;

    Packet encode(BaseRequest.PacketMessage message);

    void write(ByteBuffer buffer, int offset, int length, String description);

    /**
     * A property set: a 2-byte count of (2-byte tag, string) pairs.
     */
    static PacketProperty readProperty(PacketReader reader) throws PacketParseException {
        PacketProperty property = new PacketProperty();
        int count = reader.getShort();
        for (int i = 0; i < count; i++) {
            // Each pair is read tag first, then string, and the pairs are stored in the order they
            // arrive.
            int tag = reader.getShort();
            property.put(tag, reader.getString());
        }
        return property;
    }

    /**
     * The 4-byte count that leads a list.
     */
    static int readCount(PacketReader reader) throws PacketParseException {
        int count = reader.getInt();
        // Rejects negative counts and counts larger than the bytes left, so 50 with 20 bytes
        // remaining throws.
        if (count < 0 || count > reader.remaining()) {
            throw new PacketParseException("bad count " + count);
        }
        return count;
    }

    /**
     * A null list is written as an empty one.
     */
    static void putStringList(Packet packet, List<String> values) {
        // Writes the 4-byte count that readCount reads back. A null list writes count 0 and no
        // elements.
        packet.putInt(values == null ? 0 : values.size());
        if (values != null) {
            for (String value : values) {
                packet.put(value);
            }
        }
    }
}
