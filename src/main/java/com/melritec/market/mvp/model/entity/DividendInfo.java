package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A stock's dividends, newest first (list, as many as asked for), how many it has in all (total) and its dividend
 * yields by year (year_rate).
 */
public class DividendInfo implements Serializable {
    public List<DividendDetail> list;
    public List<Object> year_rate;
    public int total;
}
