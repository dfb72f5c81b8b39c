/*
 * Base type for decoded server replies: each subclass is tagged with @Command and fills its own
 * fields in handle, while this class holds the packet header, a result code and an ack id set
 * through the final setters. Getters derived from the header fall back to defaults when no header
 * is set, and isSuccess combines a 200 status with an overridable hook. Raw bundles a header copy
 * with a body reader and an ack id.
 */
package com.qiyukf.nimlib.biz.response;

import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.codec.PacketReader;

/**
 * 基础抽象类，其子类的实现强弱相关于{@link Command}注解
 *
 * @see Command
 */
public abstract class Response2 {

    protected PacketHeader header;
    protected int code;
    private int ackId;

    public static final class Raw {
        public PacketHeader header;
        public PacketReader body;
        public int ackId;

        /**
         * Returns null for a null header; otherwise it copies the header and writes ackId into the
         * copy, so the caller's header object is left unchanged.
         */
        public static Raw create(PacketHeader header, short ackId) {
            if (header == null) {
                return null;
            }
            Raw raw = new Raw();
            raw.header = header.copy();
            raw.header.setAckId(ackId);
            return raw;
        }

        @Override
        public String toString() {
            return "Raw{" +
                    "header=" + header +
                    ", body=" + body +
                    ", ackId=" + ackId +
                    '}';
        }
    }

    public final PacketHeader getHeader() {
        return header;
    }

    /**
     * 响应是否成功
     */
    public final boolean isSuccess() {
        // A subclass that overrides isRetryable to return true counts as successful whatever its
        // status; with the default false this reduces to isStatusOk.
        return isRetryable() || isStatusOk();
    }

    public final int getCode() {
        return code;
    }

    protected boolean isRetryable() {
        return false;
    }

    public final boolean isStatusOk() {
        return header != null && header.getStatusCode() == 200;
    }

    public final short getServiceId() {
        return header != null ? header.getServiceId() : 0;
    }

    public final byte getHeaderType() {
        return header != null ? header.getHeaderType() : 0;
    }

    public final short getStatusCode() {
        // With no header the status reads as 500, so this getter and isStatusOk agree that a
        // response without a header did not succeed.
        return header != null ? header.getStatusCode() : 500;
    }

    public final int getAckId() {
        return ackId;
    }

    public abstract PacketReader handle(PacketReader packetReader) throws Exception;

    public final void setHeader(PacketHeader header) {
        this.header = header;
    }

    public final void setAckId(int ackId) {
        this.ackId = ackId;
    }

    public final void setCode(int code) {
        this.code = code;
    }
}
