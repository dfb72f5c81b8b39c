/*
 * describe gives the simple class name and the hex identity hash, such as SomeChannel@1b6d3586, or
 * "null" for no channel; execute just hands the task to the executor.
 */
package com.qiyukf.nimlib.net.socket.util;

import com.qiyukf.nimlib.net.socket.EventExecutor;
import com.qiyukf.nimlib.net.socket.channel.Channel;

public final class ChannelUtils {

    public static String describe(Channel channel) {
        return channel == null ? "null" : channel.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(channel));
    }

    public static void execute(EventExecutor executor, Runnable task) {
        executor.execute(task);
    }
}
