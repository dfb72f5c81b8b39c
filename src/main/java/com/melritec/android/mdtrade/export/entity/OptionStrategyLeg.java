package com.melritec.android.mdtrade.export.entity;

import java.util.List;

/**
 * An option strategy routed as JSON under "option_strategy_leg": its legs, each a counter and a side.
 */
public class OptionStrategyLeg {
    public String strategy_type;
    /** The combination's name, as the order page titles it. */
    public String combine_name;
    /** The combination takes in premium rather than paying it. */
    public boolean incomeable;
    public List<OptionLeg> option_legs;
}
