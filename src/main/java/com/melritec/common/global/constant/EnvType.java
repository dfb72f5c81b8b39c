package com.melritec.common.global.constant;

/** The server environment the app talks to. */
public final class EnvType {
    public static final int PROD = 0;
    public static final int PRE = 1;
    public static final int CANARY = 2;

    private EnvType() {
    }

    /** The environment of this build: it has no switch, so production. */
    public static int current() {
        return PROD;
    }
}
