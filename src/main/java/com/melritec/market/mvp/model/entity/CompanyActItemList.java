package com.melritec.market.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/** A stock's corporate actions, by day. */
public class CompanyActItemList implements Serializable {
    public List<CompanyActItem> items;
}
