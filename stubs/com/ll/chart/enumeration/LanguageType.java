package com.ll.chart.enumeration;

/** Stand-in for the language of the axis labels, of the canvas chart engine com.ll.chart (not served by any registry). */
public enum LanguageType {
    EN, CN
}
