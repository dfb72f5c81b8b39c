package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The funds that hold a stock (largest weight first); fields carry the JSON names. */
public class ReverseStockList implements Serializable {
    public List<ReverseStockItem> lists = new ArrayList<>();
}
