package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/** One fund holding a stock: the stock's weight in the fund (percent) as of the report date. */
public class ReverseStockItem implements Serializable {
    public String counter_id;
    public String name;
    public String code;
    public String position_ratio;
    public String report_date;
}
