package com.melritec.common.global.entity;

/**
 * An account's unit-trust holdings by kind: funds, bonds and other products.
 */
public class WUTHoldData {
    private WUTSummary fund_list;
    private WUTSummary bond_list;
    private WUTSummary other_list;

    public WUTSummary getFund_list() {
        return fund_list;
    }

    public WUTSummary getBond_list() {
        return bond_list;
    }

    public WUTSummary getOther_list() {
        return other_list;
    }
}
