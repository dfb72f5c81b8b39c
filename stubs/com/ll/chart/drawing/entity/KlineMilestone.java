package com.ll.chart.drawing.entity;

/** Stand-in for an event mark of the canvas chart engine com.ll.chart (not served by any registry): its kind and text. */
public class KlineMilestone {
    public String type;
    public String desc;
}
