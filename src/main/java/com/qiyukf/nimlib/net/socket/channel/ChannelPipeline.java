/*
 * connect swaps in the factory's event loop, records a connect future and asks the transport to
 * connect; the transport later reports through the fire methods. fireChannelActive and
 * fireExceptionCaught complete that future on the caller's thread before the handler runs on the
 * event loop, so a waiter wakes even while the loop is busy. The handler is read fresh when each
 * event runs, so an event that runs while none is set is dropped.
 */
package com.qiyukf.nimlib.net.socket.channel;

import android.util.SparseArray;

import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.net.common.ThreadPool;
import com.qiyukf.nimlib.net.socket.EventExecutor;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Connects a channel and carries its events (active, read, closed, error) to the handler on the
 * channel's event loop.
 */
public final class ChannelPipeline {

    /**
     * Receives a channel's events.
     */
    public interface Handler {
        void onActive();

        void onRead(ByteBuffer data);

        void onClosed();

        void onException(Throwable cause);
    }

    private final Channel channel;
    /**
     * Not final: connect replaces it with the factory's loop, and every fire method after that
     * posts there.
     */
    private EventExecutor eventLoop;
    private volatile Handler handler;
    private volatile ChannelFuture connectFuture;

    public ChannelPipeline(Channel channel, ThreadPool threadPool) {
        this.channel = channel;
        this.eventLoop = threadPool;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public EventExecutor getEventLoop() {
        return eventLoop;
    }

    public ChannelFuture newFuture(Object attach) {
        return new ChannelFuture(channel, attach);
    }

    /**
     * The future succeeds when the link is up; a transport that connects later completes it
     * through fireChannelActive.
     */
    public ChannelFuture connect(LbsLink link, SparseArray<Object> options, ChannelFactory factory, long timeout) {
        if (factory != null) {
            // The loop is swapped before any connect work, so every event of this connection goes
            // to the new loop.
            eventLoop = factory.next();
        }
        ChannelFuture future = newFuture(link);
        // Stored before the transport starts, so a fireChannelActive or fireExceptionCaught during
        // connect completes this future.
        connectFuture = future;
        try {
            channel.applyOptions(options, timeout);
            if (channel.getTransport().connect(new InetSocketAddress(link.host, link.port))) {
                // The transport connected at once; otherwise fireChannelActive completes the
                // future later.
                future.setSuccess();
            }
        } catch (Throwable t) {
            // Option or connect failures fail the future. Because the first outcome wins, a later
            // fireChannelActive cannot turn it into a success.
            future.setFailure(t);
        }
        return future;
    }

    public void close() {
        channel.doClose(newFuture(null));
    }

    public void fireChannelActive() {
        ChannelFuture future = connectFuture;
        if (future != null) {
            // Has no effect when connect already failed this future.
            future.setSuccess();
        }
        eventLoop.execute(() -> {
            Handler h = handler;
            if (h != null) {
                h.onActive();
            }
        });
    }

    public void fireChannelRead(ByteBuffer data) {
        eventLoop.execute(() -> {
            Handler h = handler;
            if (h != null) {
                h.onRead(data);
            }
        });
    }

    public void fireChannelClosed() {
        eventLoop.execute(() -> {
            Handler h = handler;
            if (h != null) {
                h.onClosed();
            }
        });
    }

    public void fireExceptionCaught(Throwable cause) {
        Logger2.d("ChannelPipeline", "exception on " + channel, cause);
        ChannelFuture future = connectFuture;
        if (future != null) {
            // After a successful connect, this leaves the future as it is, but the handler still
            // gets the exception.
            future.setFailure(cause);
        }
        eventLoop.execute(() -> {
            Handler h = handler;
            if (h != null) {
                h.onException(cause);
            }
        });
    }
}
