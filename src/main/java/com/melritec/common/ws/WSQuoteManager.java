package com.melritec.common.ws;

/**
 * The quote socket's address and host name, as the region switch sets them.
 */
public class WSQuoteManager {
    private static final WSQuoteManager INSTANCE = new WSQuoteManager();

    private volatile String wsUrl;
    private volatile String host;

    public static WSQuoteManager getInstance() {
        return INSTANCE;
    }

    public void setWsUrl(String url, String host) {
        this.wsUrl = url;
        this.host = host;
    }
}
