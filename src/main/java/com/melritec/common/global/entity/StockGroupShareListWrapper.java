package com.melritec.common.global.entity;

import java.util.List;

/** A page of share lists; next_params.tail_mark is the cursor of the next page. */
public class StockGroupShareListWrapper {
    public List<StockListInfo> sharelists;
    public NextParams next_params;

    public static class NextParams {
        public String tail_mark;
    }
}
