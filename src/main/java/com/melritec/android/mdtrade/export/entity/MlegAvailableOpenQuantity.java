package com.melritec.android.mdtrade.export.entity;

/**
 * What a multi-leg (option strategy) order can open, as the server gives it: the margin one unit
 * of the strategy holds.
 */
public class MlegAvailableOpenQuantity {
    private String unit_margin;

    public String getUnit_margin() {
        return unit_margin;
    }
}
