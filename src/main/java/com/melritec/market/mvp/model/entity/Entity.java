package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One figure of an industry comparison's table (a row): its name, unit, and each stock's value and colour keyed by
 * the stock's counter id, in the stocks' order.
 */
public class Entity implements Serializable {
    private String name;
    private String unit;
    private LinkedHashMap<String, String> originDatas = new LinkedHashMap<>();
    private LinkedHashMap<String, Integer> colors = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public Map<String, String> getOriginDatas() {
        return originDatas;
    }

    public Map<String, Integer> getColors() {
        return colors;
    }
}
