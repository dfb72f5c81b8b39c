/*
 * Pairs a filter group's key with its list of choices. The constructor stores both exactly as
 * given, and the getters return those same references, so a null or shared list passes through
 * unchanged.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/** A filter group: its key and its choices. */
public class CommonFilterGroup implements Serializable {
    public String key;
    public List<FilterItem> indicators;

    public CommonFilterGroup(String key, List<FilterItem> indicators) {
        this.key = key;
        this.indicators = indicators;
    }

    public String getKey() {
        return key;
    }

    public List<FilterItem> getIndicators() {
        return indicators;
    }
}
