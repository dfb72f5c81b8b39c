package com.melritec.market.mvp.model.entity;

import java.util.List;

/** A labelled group of recommended stocks. */
public class GuideStocks {
    public String label_name;
    public List<GuideSingle> stock_list;
}
