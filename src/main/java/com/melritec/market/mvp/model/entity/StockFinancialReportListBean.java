package com.melritec.market.mvp.model.entity;

import com.melritec.market.mvvm.entity.FinancialReportIndicatorsModel;

import java.io.Serializable;
import java.util.List;

/** A company's latest financial report in a market's report list: the stock, the report and its figures. */
public class StockFinancialReportListBean implements Serializable {
    public String counter_id;
    public String name;
    public String report_name;
    public String report_date;
    public List<FinancialReportIndicatorsModel> indicators;
}
