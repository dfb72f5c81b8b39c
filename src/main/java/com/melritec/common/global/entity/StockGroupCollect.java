package com.melritec.common.global.entity;

import java.util.List;

/** The hot share lists, as the server sends them. */
public class StockGroupCollect {
    public List<StockListInfo> sharelists;
}
