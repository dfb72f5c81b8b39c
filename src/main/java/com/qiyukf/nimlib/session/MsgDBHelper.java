package com.qiyukf.nimlib.session;

public final class MsgDBHelper {
    /**
     * On when the A/B test that turns null SQL arguments into empty values applies.
     */
    public static volatile boolean abTestSelected;
}
