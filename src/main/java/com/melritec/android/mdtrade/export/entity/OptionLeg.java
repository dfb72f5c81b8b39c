package com.melritec.android.mdtrade.export.entity;

/**
 * One leg of an option strategy order: its counter and side (action 1 buys, 2 sells) and its
 * ratio in the combination.
 */
public class OptionLeg {
    public String counter_id;
    public int action;
    public String ratio;
}
