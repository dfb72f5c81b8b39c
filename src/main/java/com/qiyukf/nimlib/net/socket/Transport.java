package com.qiyukf.nimlib.net.socket;

import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * The byte link under a channel (NIO socket or WebSocket).
 */
public interface Transport {

    /**
     * True when the link is up at once; false when it completes later through finishConnect.
     */
    boolean connect(SocketAddress remoteAddress) throws Exception;

    void write(ByteBuffer buffer, ChannelFuture promise);

    void finishConnect() throws Exception;

    boolean isConnected();
}
