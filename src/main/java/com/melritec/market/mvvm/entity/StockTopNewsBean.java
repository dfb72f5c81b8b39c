package com.melritec.market.mvvm.entity;

import java.io.Serializable;

/** A news item pinned on top of a stock's detail page. */
public class StockTopNewsBean implements Serializable {
}
