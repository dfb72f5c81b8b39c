package com.melritec.common.ws.oldws;

/**
 * The live trading room's socket address, as the region switch sets it.
 */
public class LiveTradingWSManager {
    private static final LiveTradingWSManager INSTANCE = new LiveTradingWSManager();

    private volatile String wsUrl;

    public static LiveTradingWSManager getInstance() {
        return INSTANCE;
    }

    public void setWsUrl(String url) {
        wsUrl = url;
    }
}
