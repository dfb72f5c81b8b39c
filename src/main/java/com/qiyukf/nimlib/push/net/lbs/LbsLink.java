/*
 * Holds one link endpoint plus its kind and flags, and can parse it from an address string.
 * matches compares host and port only. getDescription and toLogString also include the link kind
 * and serve as the link's log and report key.
 */
package com.qiyukf.nimlib.push.net.lbs;

/**
 * One link address the LBS hands out ("host:port"), with the kind of link it is for.
 */
public final class LbsLink {

    public enum LinkType {
        TCP("link"), WEBSOCKET("link.websocket"), QUIC("link.quic");

        private final String key;

        LinkType(String key) {
            this.key = key;
        }

        /**
         * The key of this kind's address list in the LBS answer's "common" object.
         */
        public String getKey() {
            return key;
        }
    }

    public final String host;
    public final int port;
    /**
     * A new link is TCP until setLinkType changes it.
     */
    private LinkType linkType = LinkType.TCP;
    private boolean fallback;
    private int linkOption;

    public LbsLink(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Parses "host:port" or "[v6-host]:port"; a missing port is 443.
     */
    public LbsLink(String address) {
        String hostPart = address.trim();
        int port = 443;
        int colon = hostPart.lastIndexOf(':');
        boolean bracketed = hostPart.startsWith("[");
        if (colon > 0 && (!bracketed || colon > hostPart.indexOf(']')) && (bracketed || hostPart.indexOf(':') == colon)) {
            // A non-numeric or empty port throws NumberFormatException, which is an
            // IllegalArgumentException like the check below.
            port = Integer.parseInt(hostPart.substring(colon + 1));
            hostPart = hostPart.substring(0, colon);
        }
        if (bracketed && hostPart.endsWith("]")) {
            hostPart = hostPart.substring(1, hostPart.length() - 1);
        }
        // Accepted ports are 1 to 65535; an empty host, as from "[]", throws.
        if (hostPart.isEmpty() || port <= 0 || port > 65535) {
            throw new IllegalArgumentException("bad link address: " + address);
        }
        this.host = hostPart;
        this.port = port;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    public void setLinkType(LinkType linkType) {
        this.linkType = linkType;
    }

    public boolean isFallback() {
        return fallback;
    }

    public void setFallback(boolean fallback) {
        this.fallback = fallback;
    }

    public int getLinkOption() {
        return linkOption;
    }

    public void setLinkOption(int linkOption) {
        this.linkOption = linkOption;
    }

    /**
     * Same host and port.
     */
    public boolean matches(LbsLink other) {
        // Link kind, fallback and option are ignored, so the same address under another kind still
        // matches.
        return other != null && port == other.port && host.equals(other.host);
    }

    public String getDescription() {
        return linkType + " " + host + ":" + port;
    }

    public static String toLogString(LbsLink link) {
        return link == null ? "null" : link.getDescription();
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
