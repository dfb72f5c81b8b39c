package com.melritec.common.global.entity;

import java.io.Serializable;

/** One button of the dialog shown for a counter the account can't fully trade: its text, the side it opens ("1" buy, "2" sell, "0" none), its kind and link. */
public class TradableOperationButton implements Serializable {
    private String name;
    private String direction;
    private String type;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
