package com.melritec.common.global.entity;

import java.util.List;

/**
 * Follower counts ("stars") of stocks, as the server sends them.
 */
public class StockStartWrap {

    public List<Star> stars;

    public static class Star {
        public String counter_id;
        public String count;
    }
}
