/*
 * Adapts an OkHttp WebSocket to the Channel interface so a ChannelPipeline can drive it like a TCP
 * socket. WebSocketTransport does the network work, and the listener built here turns its OkHttp
 * callbacks into pipeline events. applyOptions must run before connect, because it creates the
 * HTTP client from the timeout. Socket options are ignored, and since no NIO selector is involved,
 * selectionKey is null. doClose completes closeFuture at most once and reports a closed event when
 * the transport goes from connected to closed.
 */
package com.qiyukf.nimlib.net.websocket;

import android.util.SparseArray;

import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.net.common.ThreadPool;
import com.qiyukf.nimlib.net.socket.EventExecutor;
import com.qiyukf.nimlib.net.socket.Transport;
import com.qiyukf.nimlib.net.socket.channel.Channel;
import com.qiyukf.nimlib.net.socket.channel.ChannelException;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.socket.channel.ChannelPipeline;
import com.qiyukf.nimlib.net.socket.util.ChannelUtils;

import java.nio.channels.SelectionKey;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Java NIO 增加WebSocket管道
 */
public final class WebSocketChannel implements Channel {


    private final WebSocketTransport transport;
    private final ChannelPipeline pipeline;
    private final ChannelFuture closeFuture;

    public WebSocketChannel(ThreadPool threadPool, ChannelHandle channelHandle) {
        this.pipeline = new ChannelPipeline(this, threadPool);
        // Socket events go to the pipeline.
        this.transport = new WebSocketTransport(this, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                pipeline.fireChannelActive();
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Only binary frames reach the pipeline. Text frames go to WebSocketListener's
                // default no-op handler and are dropped.
                pipeline.fireChannelRead(bytes.asByteBuffer());
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                pipeline.fireChannelClosed();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                pipeline.fireExceptionCaught(t);
            }
        });
        this.closeFuture = new ChannelFuture(this);
    }

    @Override
    public final Transport getTransport() {
        return transport;
    }

    @Override
    public final ChannelPipeline getPipeline() {
        return pipeline;
    }

    @Override
    public final void applyOptions(SparseArray<Object> options, long timeout) throws Exception {
        // Only the timeout is used, and setting it builds a fresh HTTP client in the transport.
        transport.setTimeout(timeout);
    }

    @Override
    public final EventExecutor eventLoop() {
        return pipeline.getEventLoop();
    }

    @Override
    public final ChannelFuture newFuture(Object attach) {
        return pipeline.newFuture(attach);
    }

    @Override
    public final boolean isOpen() {
        return transport.isOpen();
    }

    @Override
    public final SelectionKey selectionKey() {
        // No NIO selector is used, so there is never a key.
        return null;
    }

    @Override
    public final void doClose(ChannelFuture promise) {
        // A second close only logs and returns, leaving closeFuture as it was.
        if (closeFuture.isDone()) {
            Logger2.error("WebSocketChannel", String.format("doClose when closeFuture isDone %s", promise));
            return;
        }

        // Captured before close, because close clears the socket reference and isConnected then
        // reads false. The closed event fires only when the channel was connected and no longer
        // is, and it is posted to the pipeline's event loop.
        final boolean wasConnected = transport.isConnected();
        try {
            transport.close();
            closeFuture.setSuccess();
        } catch (Throwable e) {
            closeFuture.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", e));
        } finally {
            if (wasConnected && !transport.isConnected()) {
                ChannelUtils.execute(pipeline.getEventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        pipeline.fireChannelClosed();
                    }
                });
            }
        }
    }

    @Override
    public final void close() {
        Logger2.debug("WebSocketChannel", String.format("close"));
        pipeline.close();
    }

}
