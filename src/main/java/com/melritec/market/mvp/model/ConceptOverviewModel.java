package com.melritec.market.mvp.model;

import java.util.List;

/**
 * The largest companies of a stock's industry by one figure (MarketApi3.getConceptOverview), with that figure over
 * the whole industry (total), of which each company holds a part.
 */
public class ConceptOverviewModel {
    private List<ConceptOverViewItemModel> list;
    private String total;

    public List<ConceptOverViewItemModel> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }
}
