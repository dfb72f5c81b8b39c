package com.melritec.market.mvp.model;

import java.util.List;

/** A page of an industry's or concept's companies. */
public class ConceptListModel {
    private List<ConceptOverViewItemModel> list;

    public List<ConceptOverViewItemModel> getList() {
        return list;
    }
}
