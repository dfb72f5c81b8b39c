package com.melritec.market.mvp.model.entity;

import com.melritec.common.global.entity.StockKLine;

import java.util.ArrayList;
import java.util.List;

/**
 * A combined chart's data as CombineChartDataCenter hands it to its listener: the stock's bars ([mList]; the financial
 * chart's are month-end bars), and for the financial chart the index of the first bar in its span ([lastMonthNum]), the
 * periods' labels and data and their report type.
 */
public class CombineChartResultCacheData {

    private List<StockKLine> mList = new ArrayList<>();
    private int lastMonthNum;
    private List<String> timeStrArray = new ArrayList<>();
    private List<BaseCombineData> finishParseData = new ArrayList<>();
    private String reportType;

    public List<StockKLine> getmList() {
        return mList;
    }

    public void setmList(List<StockKLine> list) {
        mList = list == null ? new ArrayList<>() : list;
    }

    public int getLastMonthNum() {
        return lastMonthNum;
    }

    public void setLastMonthNum(int lastMonthNum) {
        this.lastMonthNum = lastMonthNum;
    }

    public List<String> getTimeStrArray() {
        return timeStrArray;
    }

    public void setTimeStrArray(List<String> timeStrArray) {
        this.timeStrArray = timeStrArray;
    }

    public List<BaseCombineData> getFinishParseData() {
        return finishParseData;
    }

    public void setFinishParseData(List<BaseCombineData> finishParseData) {
        this.finishParseData = finishParseData;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    /** The income card's data: sales and net income by report (CombineChartDataCenter.getIncomeSalesData). */
    private com.melritec.market.mvp.model.FinancialNewDetailedReportModel financialDetailedReportModel;

    public com.melritec.market.mvp.model.FinancialNewDetailedReportModel getFinancialDetailedReportModel() {
        return financialDetailedReportModel;
    }

    public void setFinancialDetailedReportModel(com.melritec.market.mvp.model.FinancialNewDetailedReportModel model) {
        this.financialDetailedReportModel = model;
    }
}
