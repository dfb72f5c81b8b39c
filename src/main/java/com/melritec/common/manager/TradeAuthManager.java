package com.melritec.common.manager;

/** Whether the member proved themselves in this session (a password login), as the login screens report it. */
public final class TradeAuthManager {
    public static final TradeAuthManager instance = new TradeAuthManager();

    private volatile boolean authorized;

    private TradeAuthManager() {
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }
}
