package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One index of a market as the server sends it; fields carry the JSON names.
 */
public class StockIndex implements Serializable {
    public String counter_id;
    public String name;
}
