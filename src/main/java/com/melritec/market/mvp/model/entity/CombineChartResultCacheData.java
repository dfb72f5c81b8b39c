package com.melritec.market.mvp.model.entity;

import com.melritec.common.global.entity.StockKLine;

import java.util.ArrayList;
import java.util.List;

/** A combined chart's data as CombineChartDataCenter hands it to its listener (type only: its readers are out yet). */
public class CombineChartResultCacheData {

    /** The bars of a valuation card's chart, oldest first. */
    private List<StockKLine> mList = new ArrayList<>();

    public List<StockKLine> getmList() {
        return mList;
    }

    public void setmList(List<StockKLine> list) {
        mList = list == null ? new ArrayList<>() : list;
    }
}
