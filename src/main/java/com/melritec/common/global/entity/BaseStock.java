/*
 * Holds one stock's fields as they come from JSON: its counter id, name, market and code, three
 * more strings named value, base and data, and a list of icons. Each getter and setter reads or
 * writes the public field directly, with no checks or copying, so nulls pass straight through.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * BaseStock as the server sends it; fields carry the JSON names.
 */
public class BaseStock implements Serializable {
    public String counter_id;
    public String name;
    public String market;
    public String code;
    public String value;
    public String base;
    public String data;
    /**
     * The list is stored and returned as the same object. A caller that changes the list it got
     * from getIcons also changes this stock. It is null until set.
     */
    public List<String> icons;

    public String getCounter_id() {
        return counter_id;
    }

    public void setCounter_id(String counter_id) {
        this.counter_id = counter_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<String> getIcons() {
        return icons;
    }

    public void setIcons(List<String> icons) {
        this.icons = icons;
    }
}
