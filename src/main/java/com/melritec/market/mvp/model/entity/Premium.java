package com.melritec.market.mvp.model.entity;

import com.melritec.common.global.entity.Stock;

import java.io.Serializable;

/**
 * A company listed both in Hong Kong (H share) and in mainland China (A share), with the premium
 * of its A share over its H share.
 */
public class Premium implements Serializable {
    public String name;
    public String hk_counter_id;
    public String cn_counter_id;
    /** (A price / H price in yuan) - 1, as a decimal string. */
    public String ah_premium_rate;
    public Stock hkStock;
    public Stock cnStock;
}
