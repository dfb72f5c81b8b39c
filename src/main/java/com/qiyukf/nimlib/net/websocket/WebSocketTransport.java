/*
 * Implements Transport over WebSocketClient so the channel pipeline can use a WebSocket where it
 * would use a TCP socket. setTimeout creates the HTTP client and must come before connect. connect
 * starts the handshake and reports success at once, and readiness arrives later through the
 * listener's onOpen. A non-null webSocket field counts as both open and connected.
 */
package com.qiyukf.nimlib.net.websocket;

import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.net.common.ProtocolException;
import com.qiyukf.nimlib.net.socket.Transport;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class WebSocketTransport implements Transport {

    private final WebSocketChannel channel;
    private final WebSocketListener listener;
    private WebSocket webSocket = null;
    private final WebSocketClient client;

    public WebSocketTransport(WebSocketChannel channel, WebSocketListener listener) {
        this.channel = channel;
        this.client = new WebSocketClient();
        this.listener = listener;
    }

    @Override
    public final boolean connect(SocketAddress remoteAddress) throws Exception {
        Logger2.debug("NimWebSocket", "connect:" + remoteAddress);
        // Only InetSocketAddress is accepted, and any other address type throws a
        // ProtocolException tagged WEBSOCKET.
        if (!(remoteAddress instanceof InetSocketAddress)) {
            throw new ProtocolException(LbsLink.LinkType.WEBSOCKET, "doConnect " + remoteAddress);
        }

        InetSocketAddress address = (InetSocketAddress) remoteAddress;
        // getHostName may do a reverse lookup when the address was built from a bare IP.
        webSocket = client.connect(new LbsLink(address.getHostName(), address.getPort()));
        // True is returned while the handshake is still pending, so the pipeline learns of success
        // or failure from the listener instead.
        return true;
    }

    @Override
    public final void write(ByteBuffer buffer, ChannelFuture promise) {
        if (webSocket == null) {
            Logger2.error("NimWebSocket", String.format("writeAndFlush when webSocket: %s", webSocket));
            return;
        }
        int bufLen = buffer.remaining();
        if (bufLen > 0) {
            // Copies the remaining bytes, which moves the buffer's position to its limit. An empty
            // buffer sends nothing but still reports success. Success means the frame was handed
            // to the client, not that it was delivered.
            byte[] msg = new byte[bufLen];
            buffer.get(msg);
            client.send(msg);
        }
        promise.setSuccess();
    }

    @Override
    public final void finishConnect() throws Exception {

    }

    public final boolean isOpen() {
        return webSocket != null;
    }

    @Override
    public final boolean isConnected() {
        return isOpen();
    }

    public final void close() throws IOException {
        Logger2.debug("NimWebSocket", String.format("close webSocket: %s", webSocket));
        if (webSocket != null) {
            // Cleared before closing the client so isOpen reads false from here on, and a second
            // close skips the client.
            webSocket = null;
            client.close();
        }
    }

    public final void setTimeout(long timeout) throws Exception {
        client.initClient(listener, timeout);
    }
}
