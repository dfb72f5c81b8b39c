package com.ll.chart.adapter;

/** Stand-in for a listener type of the canvas chart engine com.ll.chart (not served by any registry); no member is called. */
public interface ArticleClickListener {
}
