package com.melritec.common.global.entity;

import java.io.Serializable;

/** One point of a fund's performance line (net value); fields carry the JSON names. */
public class FundPerformances implements Serializable {
    public String last_done;

    public String getLast_done() {
        return last_done;
    }
}
