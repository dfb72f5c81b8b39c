/*
 * WebSocket LinkNext cache, kept as a lazily created process-wide singleton; the first getInstance
 * call runs the base constructor, which loads the persisted WebSocket response and registers the
 * LBS callback.
 */
package com.qiyukf.nimlib.push.link;

import androidx.annotation.NonNull;

import com.qiyukf.nimlib.push.net.lbs.LbsLink;

public final class WebSocketLinkNextCache extends LinkNextCache {

    private static WebSocketLinkNextCache instance;

    private WebSocketLinkNextCache() {
    }

    @NonNull
    @Override
    protected final LbsLink.LinkType getLinkType() {
        return LbsLink.LinkType.WEBSOCKET;
    }

    public static synchronized WebSocketLinkNextCache getInstance() {
        if (instance == null) {
            instance = new WebSocketLinkNextCache();
        }
        return instance;
    }

}
