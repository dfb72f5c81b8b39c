package com.melritec.market.mvp.model.entity;

/** A combined chart's data as CombineChartDataCenter hands it to its listener (type only: its readers are out yet). */
public class CombineChartResultCacheData {
}
