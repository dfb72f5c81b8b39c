/*
 * Carries the five header fields of a link frame in the order LinkPacketCodec writes them. copy
 * duplicates all five, including the header type, which the four-argument constructor does not
 * set.
 */
package com.qiyukf.nimlib.push.packet;

/**
 * Packet header: type flags, service id, command id, serial (the ack id a reply carries back)
 * and status code (200 for success).
 */
public final class PacketHeader {

    /**
     * Three 1-byte fields plus two 2-byte fields: 1+1+1+2+2 = 7.
     */
    public static final int SIZE = 7;

    private byte headerType;
    private byte serviceId;
    private byte commandId;
    private short ackId;
    private short statusCode;

    public PacketHeader() {
    }

    public PacketHeader(byte serviceId, byte commandId, short ackId, short statusCode) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.ackId = ackId;
        this.statusCode = statusCode;
    }

    public PacketHeader copy() {
        PacketHeader header = new PacketHeader(serviceId, commandId, ackId, statusCode);
        header.headerType = headerType;
        return header;
    }

    public byte getHeaderType() {
        return headerType;
    }

    public void setHeaderType(byte headerType) {
        this.headerType = headerType;
    }

    /**
     * Widening sign-extends the stored byte, so 0x80 reads as -128; the codec's cast back to byte
     * restores the original bits.
     */
    public short getServiceId() {
        return serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public short getAckId() {
        return ackId;
    }

    public void setAckId(short ackId) {
        this.ackId = ackId;
    }

    public short getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // headerType is left out.
        return "PacketHeader{sid=" + serviceId + ", cid=" + commandId + ", ack=" + ackId + ", status=" + statusCode + "}";
    }
}
