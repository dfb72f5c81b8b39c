package com.melritec.market.mvp.model.entity;

import java.util.List;

import kline.KlinePoint;

/** A counter's intraday points over several days (the five-day chart): the close before the first day and each day's points. */
public class StockTimesSharesData {
    public String base_price;
    public List<List<KlinePoint>> days;
}
