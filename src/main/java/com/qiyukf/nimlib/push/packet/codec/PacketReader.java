/*
 * Reads fields in sequence from the buffer it was given, moving that buffer's position and
 * stopping at its limit. It uses the buffer's byte order, big-endian unless changed, which matches
 * Packet. LinkPacketCodec passes it a slice bounded to one frame.
 */
package com.qiyukf.nimlib.push.packet.codec;

import com.qiyukf.nimlib.push.packet.core.PacketParseException;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads what {@link Packet} writes. Running past the end throws PacketParseException.
 */
public final class PacketReader {

    private final ByteBuffer buffer;

    public PacketReader(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public PacketReader(byte[] data) {
        this(ByteBuffer.wrap(data));
    }

    public byte getByte() throws PacketParseException {
        try {
            return buffer.get();
        } catch (BufferUnderflowException e) {
            throw new PacketParseException("packet too short");
        }
    }

    public boolean getBoolean() throws PacketParseException {
        return getByte() != 0;
    }

    public int getShort() throws PacketParseException {
        try {
            // The mask makes the result unsigned, so the bytes FF FF give 65535 rather than -1.
            return buffer.getShort() & 0xFFFF;
        } catch (BufferUnderflowException e) {
            throw new PacketParseException("packet too short");
        }
    }

    public int getInt() throws PacketParseException {
        try {
            return buffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new PacketParseException("packet too short");
        }
    }

    public long getLong() throws PacketParseException {
        try {
            return buffer.getLong();
        } catch (BufferUnderflowException e) {
            throw new PacketParseException("packet too short");
        }
    }

    public String getString() throws PacketParseException {
        int length = getShort();
        // The length is checked before allocating, so a bogus prefix gives a parse error instead
        // of an underflow; for example, length 10 with 4 bytes left fails.
        if (buffer.remaining() < length) {
            throw new PacketParseException("string of " + length + " bytes, " + buffer.remaining() + " left");
        }
        byte[] data = new byte[length];
        buffer.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    public int remaining() {
        // The bytes not yet read, up to the buffer's limit.
        return buffer.remaining();
    }
}
