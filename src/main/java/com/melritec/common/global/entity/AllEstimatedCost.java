package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * Estimated costs of an order, as the server gives them.
 */
public class AllEstimatedCost implements Serializable {
    public String commission;
    public String platform;
    public String third;

    public String getCommission() {
        return commission;
    }

    public String getPlatform() {
        return platform;
    }

    public String getThird() {
        return third;
    }
}
