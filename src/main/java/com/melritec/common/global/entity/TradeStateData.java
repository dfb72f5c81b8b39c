package com.melritec.common.global.entity;

import java.util.List;

/** An underlying's option trading by day (the option stats chart), oldest first; figures as text. */
public class TradeStateData {
    public List<Stat> stats;

    public static class Stat {
        /** The day, in seconds. */
        public String timestamp;
        /** Contracts traded, and puts traded over calls traded. */
        public String total_volume;
        public String put_call_volume_ratio;
        /** Contracts open, and puts open over calls open. */
        public String total_open_interest;
        public String put_call_open_interest_ratio;
    }
}
