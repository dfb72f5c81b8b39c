/*
 * Gathers socket options, an event loop and a connect timeout, then opens WebSocketChannels that
 * all share the one ThreadPool this builder creates. open hands these settings to the new
 * channel's pipeline connect, and shutdown stops the shared pool.
 */
package com.qiyukf.nimlib.net.websocket;

import android.util.SparseArray;

import com.qiyukf.nimlib.net.common.ThreadPool;
import com.qiyukf.nimlib.net.socket.channel.ChannelFactory;
import com.qiyukf.nimlib.net.socket.channel.ChannelFuture;
import com.qiyukf.nimlib.push.net.lbs.LbsLink;

/**
 * 增加WebSocket Channel 建造者
 */
public final class ChannelBuilder {

    private final SparseArray<Object> options;
    /**
     * {@link ChannelFactory} 事件轮询器
     */
    private ChannelFactory eventLoop;
    private long timeout;
    private final ThreadPool threadPool;

    public ChannelBuilder() {
        options = new SparseArray<>();
        threadPool = new ThreadPool();
    }

    /**
     * A null value removes the option instead of storing it. Both branches lock the options map so
     * concurrent setters do not corrupt it.
     */
    public final <T> ChannelBuilder setOption(int o, T v) {
        if (v == null) {
            synchronized (options) {
                options.remove(o);
            }
        } else {
            synchronized (options) {
                options.put(o, v);
            }
        }
        return this;
    }

    public final ChannelBuilder setEventLoop(ChannelFactory eventLoop) {
        this.eventLoop = eventLoop;
        return this;
    }

    public final ChannelBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * 创建WebSocket Channel并连接{@code LbsLink}
     */
    public final ChannelFuture open(LbsLink link, ChannelHandle channelHandle) {
        // Each call builds a new channel. All channels share this builder's options map, event
        // loop, timeout and thread pool.
        WebSocketChannel channel = new WebSocketChannel(threadPool, channelHandle);
        return channel.getPipeline().connect(link, options, eventLoop, timeout);
    }

    public final void shutdown() {
        if (threadPool != null) {
            threadPool.shutdown();
        }
    }
}
