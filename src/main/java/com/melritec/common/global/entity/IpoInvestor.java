package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A cornerstone investor of a new listing: its name, its share of the offering (capital_ratio, %)
 * and the amount it subscribed; position is its place in the investor list.
 */
public class IpoInvestor implements Serializable {
    private String name;
    private String capital_ratio;
    private String subscribe_value;
    private int position;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCapital_ratio() {
        return capital_ratio;
    }

    public void setCapital_ratio(String capital_ratio) {
        this.capital_ratio = capital_ratio;
    }

    public String getSubscribe_value() {
        return subscribe_value;
    }

    public void setSubscribe_value(String subscribe_value) {
        this.subscribe_value = subscribe_value;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
