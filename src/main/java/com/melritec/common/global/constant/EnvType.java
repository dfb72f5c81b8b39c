package com.melritec.common.global.constant;

/** The server environment the app talks to. */
public final class EnvType {
    public static final int PROD = 0;
    public static final int PRE = 1;
    public static final int CANARY = 2;
    public static final int SIT = 3;
    public static final int TEST = 4;
    /** The quote socket's host name per region (WSQuoteManager.setWsUrl). */
    public static final String QUOTE_WS_HOST_CN = "quote-cn";
    public static final String QUOTE_WS_HOST_GLOBAL = "quote-global";

    private EnvType() {
    }

    /** The environment of this build: it has no switch, so production. */
    public static int current() {
        return PROD;
    }
}
