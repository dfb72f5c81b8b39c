package com.qiyukf.nimlib.net.socket.channel;

import com.qiyukf.nimlib.net.socket.EventExecutor;

/**
 * Hands out the event loop a new channel runs its events on.
 */
public interface ChannelFactory {
    EventExecutor next();
}
