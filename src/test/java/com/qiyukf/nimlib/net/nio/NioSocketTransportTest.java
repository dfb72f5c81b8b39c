/*
 * Runs the NIO socket transport against a real loopback server socket, using a minimal channel
 * whose thread pool serves as its event loop. A helper connects the transport and finishes a
 * pending connect through a selector. One test checks that two writes reach the peer in order. The
 * other checks that a huge write, which cannot drain while the peer reads nothing, stays pending
 * with a later small write until close fails both with ChannelException.
 */
package com.qiyukf.nimlib.net.nio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.qiyukf.nimlib.net.common.ThreadPool;
import com.qiyukf.nimlib.net.socket.EventExecutor;
import com.qiyukf.nimlib.net.socket.Transport;
import com.qiyukf.nimlib.net.socket.channel.Channel;
import com.qiyukf.nimlib.net.socket.channel.ChannelException;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.net.socket.channel.ChannelPipeline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

@RunWith(RobolectricTestRunner.class)
public class NioSocketTransportTest {

    /** The channel a transport belongs to: only its event loop and pipeline are used. */
    private static final class TestChannel implements Channel {
        /**
         * The same pool backs eventLoop() and the pipeline.
         */
        final ThreadPool pool = new ThreadPool();
        final ChannelPipeline pipeline = new ChannelPipeline(this, pool);
        /**
         * Set by connect after construction, since the transport needs the channel first; isOpen
         * reads it, so it must be set before use.
         */
        NioSocketTransport transport;

        public Transport getTransport() { return transport; }
        public ChannelPipeline getPipeline() { return pipeline; }
        public void applyOptions(SparseArray<Object> options, long timeout) { }
        public EventExecutor eventLoop() { return pool; }
        public ChannelFuture newFuture(Object attach) { return new ChannelFuture(this, attach); }
        public boolean isOpen() { return transport.isOpen(); }
        /**
         * No selection key is kept here; connect registers the transport with the selector
         * directly.
         */
        public SelectionKey selectionKey() { return null; }
        public void doClose(ChannelFuture promise) { }
        public void close() { }
    }

    private static NioSocketTransport connect(TestChannel channel, ServerSocket server, Selector selector) throws Exception {
        NioSocketTransport transport = new NioSocketTransport(channel);
        channel.transport = transport;
        SparseArray<Object> options = new SparseArray<>();
        options.put(1, true);
        options.put(4097, 4096);
        transport.setOptions(options);
        // Registered before connecting; a connect that is still pending gets up to two seconds of
        // select, then finishConnect, before the connected check.
        transport.register(selector, channel);
        if (!transport.connect(new InetSocketAddress(server.getInetAddress(), server.getLocalPort()))) {
            selector.select(2000);
            transport.finishConnect();
        }
        assertTrue(transport.isConnected());
        return transport;
    }

    private static void onEventLoop(TestChannel channel, java.util.concurrent.Callable<Void> task) throws Exception {
        // Wraps the task so that get() blocks the test until the pool has run it, rethrowing any
        // failure inside an ExecutionException.
        java.util.concurrent.FutureTask<Void> future = new java.util.concurrent.FutureTask<>(task);
        channel.pool.execute(future);
        future.get();
    }

    @Test
    public void writesArriveInTheOrderGiven() throws Exception {
        // Port 0 picks a free port and the backlog is one; try-with-resources closes both the
        // server and the selector.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); Selector selector = Selector.open()) {
            TestChannel channel = new TestChannel();
            NioSocketTransport transport = connect(channel, server, selector);
            try (Socket peer = server.accept()) {
                ChannelFuture first = channel.newFuture(null);
                ChannelFuture second = channel.newFuture(null);
                transport.write(ByteBuffer.wrap("ab".getBytes()), first);
                transport.write(ByteBuffer.wrap("cd".getBytes()), second);
                // Both futures are already successful when the second write returns, so these
                // small writes complete inline.
                assertTrue(first.isSuccess() && second.isSuccess());
                InputStream in = peer.getInputStream();
                byte[] read = new byte[4];
                int n = 0;
                // read may return fewer bytes than asked, so the loop runs until all four have
                // arrived.
                while (n < 4) {
                    n += in.read(read, n, 4 - n);
                }
                assertEquals("abcd", new String(read));
            }
            transport.close();
            // After close the transport, and with it the test channel, reports itself as not open.
            assertFalse(transport.isOpen());
        }
    }

    @Test
    public void aWriteThatCannotFinishHoldsTheLaterOnesAndCloseFailsThem() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()); Selector selector = Selector.open()) {
            TestChannel channel = new TestChannel();
            NioSocketTransport transport = connect(channel, server, selector);
            try (Socket peer = server.accept()) {
                ChannelFuture big = channel.newFuture(null);
                ChannelFuture small = channel.newFuture(null);
                // the transport runs on its channel's event loop; the peer reads nothing, so the
                // socket buffers fill
                onEventLoop(channel, () -> {
                    // 64 << 20 is 67,108,864 bytes, which the test relies on being more than the
                    // socket buffers can hold.
                    transport.write(ByteBuffer.allocate(64 << 20), big);
                    transport.write(ByteBuffer.wrap("x".getBytes()), small);
                    return null;
                });
                // Neither future is done: the big write is stuck and the small one waits behind
                // it.
                assertFalse(big.isDone());
                assertFalse(small.isDone());

                onEventLoop(channel, () -> {
                    transport.close();
                    return null;
                });
                // Close fails both pending futures, and the cause of each is a ChannelException.
                assertTrue(big.getCause() instanceof ChannelException);
                assertTrue(small.getCause() instanceof ChannelException);
            }
        }
    }
}
