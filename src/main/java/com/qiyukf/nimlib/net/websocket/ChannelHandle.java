/*
 * Empty interface that ChannelBuilder.open hands to each WebSocketChannel it builds.
 */
package com.qiyukf.nimlib.net.websocket;

public interface ChannelHandle {

}
