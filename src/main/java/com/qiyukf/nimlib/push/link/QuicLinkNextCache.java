/*
 * QUIC LinkNext cache, kept as a lazily created process-wide singleton; the first getInstance call
 * runs the base constructor, which loads the persisted QUIC response and registers the LBS
 * callback.
 */
package com.qiyukf.nimlib.push.link;

import androidx.annotation.NonNull;

import com.qiyukf.nimlib.push.net.lbs.LbsLink;

public final class QuicLinkNextCache extends LinkNextCache {

    private static QuicLinkNextCache instance;

    private QuicLinkNextCache() {
    }

    @NonNull
    @Override
    protected final LbsLink.LinkType getLinkType() {
        return LbsLink.LinkType.QUIC;
    }

    public static synchronized QuicLinkNextCache getInstance() {
        if (instance == null) {
            instance = new QuicLinkNextCache();
        }
        return instance;
    }

}
