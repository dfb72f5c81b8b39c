package com.melritec.market.mvp.model.entity;

import java.util.List;

/** One page of a market's report list. */
public class StockFinancialReportListData {
    public boolean has_more;
    public List<StockFinancialReportListBean> list;
}
