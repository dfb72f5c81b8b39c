package com.melritec.market.config.entity;

import java.io.Serializable;

/** The chart's technical indicators, in groups. */
public class AllIndicatorInfoNew implements Serializable {

    /** A group of indicators (main chart, sub chart ...). */
    public static class IndicatorGroup implements Serializable {
    }

    /** One indicator: its key (its name on the chart), its script, and its introduction and usage as HTML. */
    public static class IndicatorInfo implements Serializable {
        public String key;
        public String script = "";
        public String introduction_html = "";
        public String usage_html = "";
    }
}
