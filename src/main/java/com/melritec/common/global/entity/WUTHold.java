package com.melritec.common.global.entity;

/**
 * One unit-trust holding (fund, bond or other product); amounts stay as the server's text.
 */
public class WUTHold {
    public String counter_id;
    public String name;
    public String currency;
    /** Units held, frozen units included. */
    public String holding_units;
    public String freeze_units;
    public String market_value;
    public String holding_pl;
}
