package com.melritec.market.config.entity;

import java.io.Serializable;

/** The chart's technical indicators, in groups. */
public class AllIndicatorInfoNew implements Serializable {

    /** A group of indicators (main chart, sub chart ...). */
    public static class IndicatorGroup implements Serializable {
    }

    /** One indicator. */
    public static class IndicatorInfo implements Serializable {
    }
}
