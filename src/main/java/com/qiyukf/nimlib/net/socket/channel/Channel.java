/*
 * The contract for one connection: its transport and pipeline, options applied with a timeout, the
 * event loop it runs on, futures tied to it, and closing either with a result future (doClose) or
 * without one.
 */
package com.qiyukf.nimlib.net.socket.channel;

import android.util.SparseArray;

import com.qiyukf.nimlib.net.socket.EventExecutor;
import com.qiyukf.nimlib.net.socket.Transport;

import java.nio.channels.SelectionKey;

public interface Channel {

    Transport getTransport();

    ChannelPipeline getPipeline();

    void applyOptions(SparseArray<Object> options, long timeout) throws Exception;

    EventExecutor eventLoop();

    ChannelFuture newFuture(Object attach);

    boolean isOpen();

    SelectionKey selectionKey();

    void doClose(ChannelFuture promise);

    void close();
}
