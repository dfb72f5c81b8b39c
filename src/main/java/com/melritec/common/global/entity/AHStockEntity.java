package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One point of an A/H pair: both prices and change rates, the HKD to CNY rate used, the H premium
 * over A and the price gap in HKD, at time (ms). valid: worked out with a rate the member gave.
 */
public class AHStockEntity implements Serializable {
    public String aPrice;
    public String aPriceRate;
    public String hPrice;
    public String hPriceRate;
    public String fx;
    public String premium;
    public String priceDiff;
    public boolean valid;
    public long time;
}
