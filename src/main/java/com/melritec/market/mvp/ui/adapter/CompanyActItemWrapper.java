package com.melritec.market.mvp.ui.adapter;

import com.melritec.market.mvp.model.entity.CompanyActItem;

/** One row of the company action list (CompanyActListAdapter). */
public class CompanyActItemWrapper {

    private final CompanyActItem item;

    public CompanyActItemWrapper(CompanyActItem item) {
        this.item = item;
    }

    public CompanyActItem getItem() {
        return item;
    }
}
