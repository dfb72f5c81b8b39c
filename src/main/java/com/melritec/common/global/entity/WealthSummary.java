package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/** The account's wealth summary; its stock holdings are read from stockholdSummary. */
public class WealthSummary implements Serializable {
    public StockholdSummary stockholdSummary;

    /** The stock holdings part of the summary. */
    public static class StockholdSummary implements Serializable {
        public List<StockHold> holdings;
    }
}
