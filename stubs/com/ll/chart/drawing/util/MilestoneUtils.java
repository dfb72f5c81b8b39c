package com.ll.chart.drawing.util;

import android.content.Context;

import com.ll.chart.drawing.entity.KlineMilestone;
import com.ll.chart.drawing.entity.KlineMilestoneWithTimestamp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for the event-mark helpers of the canvas chart engine com.ll.chart (not served by any registry). */
public final class MilestoneUtils {
    private MilestoneUtils() {
    }

    /** The events of the bars by bar time, oldest first (bars of the same time are joined). */
    public static Map<Long, List<KlineMilestone>> buildMilestoneMap(List<KlineMilestoneWithTimestamp> list, Context context)
            throws InterruptedException {
        Map<Long, List<KlineMilestone>> map = new TreeMap<>();
        if (list != null) {
            for (KlineMilestoneWithTimestamp bar : list) {
                if (bar.milestones != null) {
                    map.computeIfAbsent(bar.timestamp, t -> new ArrayList<>()).addAll(bar.milestones);
                }
            }
        }
        return map;
    }
}
