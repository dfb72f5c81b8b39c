package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * Currency as the server sends it; fields carry the JSON names.
 */
public class Currency implements Serializable {
    public String name;
    public String currency;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
