/*
 * Builds a packet body in memory by appending fields through a DataOutputStream over a byte array,
 * so numbers come out big-endian in call order. Each put returns this for chaining and only ever
 * appends; nothing already written can be changed. PacketReader reads the same layout back.
 */
package com.qiyukf.nimlib.push.packet.codec;

import com.qiyukf.nimlib.push.packet.property.PacketProperty;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A packet body being written: big-endian numbers, strings as a 2-byte length and UTF-8 bytes,
 * a property set as a 2-byte count of (2-byte tag, string) pairs.
 */
public final class Packet {

    /**
     * Both fields write into one array. DataOutputStream does no buffering, so put(String) writing
     * to bytes directly stays in order with writes through out.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public Packet put(byte value) {
        try {
            out.writeByte(value);
        } catch (IOException e) {
            // The in-memory target does not fail, so the checked IOException the stream declares
            // is rethrown unchecked and callers need no try.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Packet putBoolean(boolean value) {
        return put((byte) (value ? 1 : 0));
    }

    /**
     * Only the low 16 bits of value are written, so 65536 comes out as 0.
     */
    public Packet putShort(int value) {
        try {
            out.writeShort(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Packet putInt(int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public Packet putLong(long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * A null string is written as an empty one.
     */
    public Packet put(String value) {
        // For example, "ab" is written as 00 02 61 62; the length field holds at most 65535 bytes.
        byte[] data = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        putShort(data.length);
        bytes.write(data, 0, data.length);
        return this;
    }

    public Packet putString(String value) {
        return put(value);
    }

    /**
     * A null property set is written as an empty one.
     */
    public Packet put(PacketProperty property) {
        if (property == null) {
            return putShort(0);
        }
        // Tags come out in ascending order because the property map is a TreeMap, and each tag
        // keeps only its low 16 bits.
        putShort(property.getValues().size());
        for (Map.Entry<Integer, String> entry : property.getValues().entrySet()) {
            putShort(entry.getKey());
            put(entry.getValue());
        }
        return this;
    }

    public Packet putProperty(PacketProperty property) {
        return put(property);
    }

    /**
     * Returns a new array of the bytes so far; later puts do not change it.
     */
    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public int size() {
        return bytes.size();
    }
}
