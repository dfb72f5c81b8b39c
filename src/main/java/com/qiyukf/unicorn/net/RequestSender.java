/*
 * Keeps the current customer-service session id in a shared static field, and wraps a request's
 * JSON and a session id into a packet handed to PushClient.
 */
package com.qiyukf.unicorn.net;

import com.qiyukf.nimlib.biz.request.BaseRequest;
import com.qiyukf.nimlib.push.PushClient;
import com.qiyukf.nimlib.push.packet.codec.Packet;
import com.qiyukf.nimlib.push.packet.property.PacketProperty;
import com.qiyukf.unicorn.protocol.attachment.request.AttachmentRequest;

/**
 * Sends customer-service requests over the IM link, under service 101, command 1: property tag 1
 * is the session id, tag 2 the request's JSON.
 */
public final class RequestSender {

    /**
     * Declared volatile so that a value set on one thread is seen by readers on other threads.
     */
    private static volatile String sessionId;

    public static String currentSessionId() {
        return sessionId;
    }

    public static void setCurrentSessionId(String id) {
        sessionId = id;
    }

    /**
     * Uses the sessionId argument, which shadows the stored field, so the packet carries whatever
     * the caller passes rather than currentSessionId().
     */
    public static PushClient.Call send(AttachmentRequest request, String sessionId) {
        final PacketProperty property = new PacketProperty();
        property.put(1, sessionId);
        // toJson runs once, here, so fields put on the request after send are not sent.
        property.put(2, request.toJson());
        return PushClient.getInstance().send(new BaseRequest() {
            @Override
            public Packet buildPacket() {
                return new Packet().put(property);
            }

            @Override
            public byte getServiceId() {
                return 101;
            }

            @Override
            public byte getCommandId() {
                return 1;
            }
        });
    }
}
