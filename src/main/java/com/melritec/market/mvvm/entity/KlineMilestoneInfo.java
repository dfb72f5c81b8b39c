package com.melritec.market.mvvm.entity;

import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;

import java.util.List;

/** The company's events on a counter's K-line of one type, as the chart draws them. */
public class KlineMilestoneInfo {
    public List<KlineMilestoneWithTimestamp> mines;
}
