package com.melritec.mdtrade.data.entity;

/**
 * The condition order form's state, as its direction switch shows it: the side it places (1 buy, 2 sell).
 */
public class DealConditionInfoBean {
    public int dealConditionDirection;
}
