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
    /** The combination's code, as the strategy order's top block titles it. */
    public String combine_code;
    /** The stock the options are written on, with its price. */
    public OptionLeg option_stock;
    /** The strategy's price per share (the server's name). */
    public String market_prcice;
    /** The option leg is a call (a covered call rather than a covered put). */
    public boolean callable;
}
