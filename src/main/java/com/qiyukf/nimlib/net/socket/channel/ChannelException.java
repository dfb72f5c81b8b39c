/*
 * A checked channel error, built either from a message and a channel text joined by a space, or
 * from a message and a cause.
 */
package com.qiyukf.nimlib.net.socket.channel;

public class ChannelException extends Exception {

    public ChannelException(String message, String channel) {
        super(message + " " + channel);
    }

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
