package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/**
 * One dividend of a stock: its plan as the company words it (desc), its ex-date and its payment date.
 */
public class DividendDetail implements Serializable {
    public String desc;
    public String ex_date;
    public String payment_date;
}
