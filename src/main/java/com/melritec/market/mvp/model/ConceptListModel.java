package com.melritec.market.mvp.model;

import java.util.ArrayList;

/** A page of an industry's or concept's companies. */
public class ConceptListModel {
    private ArrayList<ConceptOverViewItemModel> list;

    public ArrayList<ConceptOverViewItemModel> getList() {
        return list;
    }
}
