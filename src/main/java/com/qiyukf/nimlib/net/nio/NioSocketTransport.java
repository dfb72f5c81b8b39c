/*
 * Wraps a non-blocking java.nio SocketChannel so a parent Channel can connect, read, write in
 * order and close over TCP. setOptions opens the socket and must run before register, connect or
 * any write, because those use the channel and the selection key it leads to. Writes go into
 * pendingWrites and flushPendingWrites drains them head first. When the socket takes no more
 * bytes, OP_WRITE is armed on the selection key. close fails the future of every write still
 * queued.
 */
package com.qiyukf.nimlib.net.nio;

import android.util.SparseArray;

import com.qiyukf.nimlib.net.socket.Transport;
import com.qiyukf.nimlib.net.socket.channel.Channel;
import com.qiyukf.nimlib.net.socket.channel.ChannelException;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.socket.util.ChannelUtils;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.LinkedList;
import java.util.List;

/**
 * NioSocket数据通讯通道，包括socket的读写等
 */
public final class NioSocketTransport implements Transport {

    /**
     * Java原生Socket channel
     */
    private SocketChannel channel;
    /**
     * Java原生NioSelectionKey
     */
    private SelectionKey selectionKey;

    /**
     * {@link Channel } 对象
     */
    private Channel parent;

    /**
     * Set while flushPendingWrites is draining, so a write made from inside a drain only queues
     * its buffer.
     */
    private boolean flushing = false;
    private final List<PendingWrite> pendingWrites = new LinkedList<>();

    public NioSocketTransport(Channel parent) {
        this.parent = parent;
    }

    /**
     * Each key is a numeric option id mapped to one socket option, and keys not listed are
     * ignored. Each value must have the type its cast expects, or a ClassCastException stops the
     * loop with later options unapplied.
     */
    public final void setOptions(SparseArray<Object> options) throws Exception {
        // 创建一个Socket
        channel = SelectorProvider.provider().openSocketChannel();
        // 设置非阻塞方式
        channel.configureBlocking(false);
        // 设置socket选项
        for (int i = 0; i < options.size(); i++) {
            int key = options.keyAt(i);
            Object value = options.valueAt(i);

            if (key == 4098) {
                channel.socket().setReceiveBufferSize((Integer) value);
            } else if (key == 4097) {
                channel.socket().setSendBufferSize((Integer) value);
            } else if (key == 1) {
                channel.socket().setTcpNoDelay((Boolean) value);
            } else if (key == 8) {
                channel.socket().setKeepAlive((Boolean) value);
            } else if (key == 4) {
                channel.socket().setReuseAddress((Boolean) value);
            } else if (key == 128) {
                // A positive value turns SO_LINGER on for that many seconds, so 5 gives
                // setSoLinger(true, 5). Zero or a negative value turns it off.
                int val = (Integer) value;
                channel.socket().setSoLinger(val > 0, val);
            } else if (key == 3) {
                channel.socket().setTrafficClass((Integer) value);
            }
        }
    }

    @Override
    public final boolean connect(SocketAddress remoteAddress) throws Exception {
        return doConnect(remoteAddress);
    }

    @Override
    public final void write(ByteBuffer buffer, ChannelFuture promise) {
        // The buffer is appended before flushing, so a new write never overtakes buffers already
        // waiting.
        pendingWrites.add(new PendingWrite(buffer, promise));
        flushPendingWrites();
    }

    @Override
    public final void finishConnect() throws Exception {
        final boolean success = channel.finishConnect();
        // A false result means the connect is still in progress, and here that throws an Error, so
        // this should only be called once the connect has completed.
        if (!success) {
            throw new Error();
        }
    }

    public final boolean isOpen() {
        return channel != null && channel.isOpen();
    }

    @Override
    public final boolean isConnected() {
        return channel != null && channel.isOpen() && channel.isConnected();
    }

    public final void flushPendingWrites() {
        // Without this guard, a promise listener that calls write during doWrite would start a
        // nested drain. Instead the nested call only queues, and the outer loop sends that buffer
        // after the earlier ones.
        if (flushing) {
            return;
        }
        flushing = true;

        while (!pendingWrites.isEmpty()) {
            PendingWrite write = pendingWrites.get(0);
            // Stops at the first buffer that is not fully written. It stays at the head, and the
            // next flush resumes from its current position.
            if (!doWrite(write.buffer, write.promise)) {
                break;
            }
            // PendingWrite does not override equals, so this removes the exact head entry just
            // written.
            pendingWrites.remove(write);
        }

        flushing = false;
    }

    public final boolean isFlushing() {
        return flushing;
    }

    public final int read(ByteBuffer dst) throws IOException {
        return channel.read(dst);
    }

    public final void close() throws IOException {
        channel.close();
        for (PendingWrite pw : pendingWrites) {
            // Every queued write fails with a ChannelException that names the parent channel, then
            // the queue is emptied.
            pw.promise.setFailure(new ChannelException("Throwable in JavaSocket close", ChannelUtils.describe(parent)));
        }
        pendingWrites.clear();
    }

    /**
     * 设置SelectionKey
     */
    public final SelectionKey register(Selector selector, Channel parent) throws ClosedChannelException {
        // Registers with an empty interest set and the parent Channel as attachment. doConnect and
        // doWrite set interest ops later, so this must run before either.
        selectionKey = channel.register(selector, 0, parent);
        return selectionKey;
    }

    private boolean doWrite(ByteBuffer buffer, ChannelFuture promise) {
        int remaining = buffer.remaining();
        if (remaining == 0) {
            promise.setSuccess();
            return true;
        }
        // Counting from 9 while below 16 allows at most 7 write calls per attempt, for 9 through
        // 15.
        int attempted = 9;
        try {
            int written;
            for (; attempted < 16; ++attempted) {
                written = channel.write(buffer);
                if (written == 0) {
                    // Zero bytes written means the socket send buffer is full. The interest set is
                    // replaced with OP_WRITE alone, and false leaves the buffer at the queue head.
                    selectionKey.interestOps(SelectionKey.OP_WRITE);
                    return false;
                }
                if (buffer.remaining() <= 0) {
                    promise.setSuccess();
                    return true;
                }
            }
            // 数据未写完，交给事件循环稍后继续写
            parent.eventLoop().execute(new Runnable() {
                @Override
                public void run() {
                    flushPendingWrites();
                }
            });
            return false;
        } catch (Throwable throwable) {
            // The exception goes to the pipeline, false is returned, and the buffer stays queued
            // with its promise not yet completed.
            parent.getPipeline().fireExceptionCaught(throwable);
        }

        return false;
    }

    private boolean doConnect(SocketAddress localAddress) throws Exception {
        boolean success;
        try {
            // On a non-blocking channel this returns true only if the connection completes at
            // once. Otherwise OP_CONNECT is armed so the selector reports when finishConnect can
            // be called.
            success = channel.connect(localAddress);
            if (!success) {
                selectionKey.interestOps(SelectionKey.OP_CONNECT);
            }
        } catch (Throwable t) {
            try {
                // The channel is closed before rethrowing, and a failure to close is swallowed so
                // the caller sees the original error.
                channel.close();
            } catch (IOException t2) {
                // ignore
            }
            throw t;
        }
        return success;
    }

    /**
     * Pairs a queued buffer with the future that is completed once all of its bytes are written.
     */
    private static final class PendingWrite {
        ByteBuffer buffer;
        ChannelFuture promise;

        PendingWrite(ByteBuffer buffer, ChannelFuture promise) {
            this.buffer = buffer;
            this.promise = promise;
        }
    }
}
