/*
 * Holds one unit-trust position as text fields, with accessors only for the two unit counts.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * WUTHold as the server sends it; fields carry the JSON names.
 */
public class WUTHold implements Serializable {
    public String counter_id;
    public String name;
    /**
     * Units stay strings; toSafeDouble turns null or unparsable text into 0.0.
     */
    public String freeze_units;
    public String holding_units;

    public String getFreeze_units() {
        return freeze_units;
    }

    public void setFreeze_units(String freeze_units) {
        this.freeze_units = freeze_units;
    }

    public String getHolding_units() {
        return holding_units;
    }

    public void setHolding_units(String holding_units) {
        this.holding_units = holding_units;
    }
}
