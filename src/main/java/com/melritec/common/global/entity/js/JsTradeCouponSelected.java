package com.melritec.common.global.entity.js;

import java.io.Serializable;

/**
 * The coupon a web page hands back when the member picks one for an order (JS bridge message).
 */
public class JsTradeCouponSelected implements Serializable {

    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
