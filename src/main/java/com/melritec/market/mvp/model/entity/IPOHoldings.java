package com.melritec.market.mvp.model.entity;

import com.melritec.common.global.entity.IPOHolding;

import java.util.List;

/** The account's subscription orders of one new listing, newest first. */
public class IPOHoldings {
    private List<IPOHolding> orders;

    public List<IPOHolding> getOrders() {
        return orders;
    }
}
