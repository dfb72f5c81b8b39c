/*
 * Splits the link's byte stream into frames and builds outgoing ones. write joins new bytes to
 * those left over from earlier calls, decodes each complete frame and hands it to the receiver,
 * and keeps any trailing partial frame in pending for the next call. write and reset share that
 * buffer under the codec's lock. The length prefix counts the 7 header bytes plus the body, but
 * not itself.
 */
package com.qiyukf.nimlib.push.net;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.biz.response.Response2;
import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.codec.PacketReader;
import com.qiyukf.nimlib.push.packet.core.PacketParseException;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

/**
 * The link's frame codec: each frame is a 4-byte length, then the header (type, service id,
 * command id, 2-byte serial, 2-byte status) and the body. Bytes handed to write may hold part of a
 * frame or several; every complete frame goes to the receiver.
 */
public final class LinkPacketCodec implements PacketCodec {

    private static final int MAX_FRAME = 1 << 20;

    private final Consumer<Response2.Raw> receiver;
    private ByteBuffer pending = ByteBuffer.allocate(0);

    public LinkPacketCodec(Consumer<Response2.Raw> receiver) {
        this.receiver = receiver;
    }

    @Override
    public synchronized void reset() {
        pending = ByteBuffer.allocate(0);
    }

    @Override
    public Response2.Raw decode(ByteBuffer data) throws PacketParseException {
        if (data.remaining() < 4) {
            throw new PacketParseException("no frame length");
        }
        int length = data.getInt();
        // Rejects a frame that is shorter than a header, over the cap, or not wholly present; for
        // example, a length of 5 fails because the header alone takes 7 bytes.
        if (length < PacketHeader.SIZE || length > MAX_FRAME || length > data.remaining()) {
            throw new PacketParseException("bad frame length " + length);
        }
        // The slice is bounded to this one frame and the caller's buffer is moved past it, so
        // header and body reads cannot run into the next frame.
        ByteBuffer frame = data.slice();
        frame.limit(length);
        data.position(data.position() + length);
        PacketReader reader = new PacketReader(frame);
        byte type = reader.getByte();
        byte serviceId = reader.getByte();
        byte commandId = reader.getByte();
        // getShort yields 0..65535, and the cast restores the signed 16-bit value, so 0xFFFF
        // becomes -1.
        short serial = (short) reader.getShort();
        short status = (short) reader.getShort();
        PacketHeader header = new PacketHeader(serviceId, commandId, serial, status);
        header.setHeaderType(type);
        Response2.Raw raw = Response2.Raw.create(header, serial);
        raw.body = reader;
        raw.ackId = serial;
        return raw;
    }

    @Override
    public Packet encode(BaseRequest.PacketMessage message) {
        byte[] body = message.body.toByteArray();
        Packet frame = new Packet();
        // The prefix counts the header and the body; a 5-byte body gives 12, so the whole frame is
        // 16 bytes.
        frame.putInt(PacketHeader.SIZE + body.length);
        frame.put(message.header.getHeaderType());
        frame.put((byte) message.header.getServiceId());
        frame.put(message.header.getCommandId());
        frame.putShort(message.header.getAckId());
        frame.putShort(message.header.getStatusCode());
        for (byte b : body) {
            frame.put(b);
        }
        return frame;
    }

    @Override
    public synchronized void write(ByteBuffer buffer, int offset, int length, String description) {
        ByteBuffer joined = ByteBuffer.allocate(pending.remaining() + length);
        joined.put(pending);
        ByteBuffer slice = buffer.duplicate();
        slice.position(offset);
        slice.limit(offset + length);
        joined.put(slice);
        joined.flip();
        while (joined.remaining() >= 4) {
            // The absolute getInt peeks at the length without consuming it, so a break leaves the
            // prefix in place for the next call.
            int length0 = joined.getInt(joined.position());
            // Waits only for an incomplete frame of plausible size: with 10 bytes held and a
            // length of 20, 6 < 20, so the bytes wait. A length over the cap or below zero goes
            // straight to decode and fails.
            if (joined.remaining() - 4 < length0 && length0 <= MAX_FRAME) {
                break;
            }
            try {
                receiver.accept(decode(joined));
            } catch (PacketParseException e) {
                // a frame that can't be read can't be skipped either: drop what is buffered
                com.qiyukf.nimlib.log.Logger2.e("LinkPacketCodec", description + ": " + e.getMessage());
                joined.position(joined.limit());
            }
        }
        pending = joined.slice();
    }
}
