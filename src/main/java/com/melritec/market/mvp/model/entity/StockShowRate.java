package com.melritec.market.mvp.model.entity;

/** What a stock row's rate column shows (StockItemView.setRateType takes the ordinal). */
public enum StockShowRate {
    CHANGERATE, CHANGEVALUE, YEARRATE
}
