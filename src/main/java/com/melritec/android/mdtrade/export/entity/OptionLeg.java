package com.melritec.android.mdtrade.export.entity;

/**
 * One leg of an option strategy order: its counter and side (action 1 buys, 2 sells) and its
 * ratio in the combination.
 */
public class OptionLeg {
    public String counter_id;
    public int action;
    public String ratio;
    /** The leg's code as shown, its call ("C") or put ("P"), expiry and strike (option legs). */
    public String code;
    public String contract_direction;
    public String expire_date;
    public String strike_price;
    /** The leg's price per share. */
    public String market_price;
    /** How many of the leg one order of the strategy trades. */
    public String quantity;
}
