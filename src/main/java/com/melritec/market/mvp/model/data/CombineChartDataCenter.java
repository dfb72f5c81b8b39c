package com.melritec.market.mvp.model.data;

import com.melritec.market.mvp.model.entity.CombineChartResultCacheData;

/** The data of the detail page's combined charts (financial, valuation); modules load through it. */
public class CombineChartDataCenter {

    /** Hears a chart's data: none, or the result. */
    public interface ICombineChartData {
        void onEmpty();

        void onResult(CombineChartResultCacheData data);
    }
}
