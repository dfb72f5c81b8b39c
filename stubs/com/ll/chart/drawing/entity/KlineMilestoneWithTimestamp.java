package com.ll.chart.drawing.entity;

import java.util.List;

/** Stand-in for the event marks on one bar of the canvas chart engine com.ll.chart (not served by any registry). */
public class KlineMilestoneWithTimestamp {
    public long timestamp;
    public List<KlineMilestone> milestones;
}
