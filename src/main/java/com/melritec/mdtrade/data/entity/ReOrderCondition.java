package com.melritec.mdtrade.data.entity;

/**
 * The server's answer for one condition order: the order under "engine".
 */
public class ReOrderCondition {
    private OrderCondition engine;

    public OrderCondition getEngine() {
        return engine;
    }
}
