package com.melritec.libcomment.util;

/** How the page's hints show: for how long (ms). */
public class TipConfig {
    private long duration = 3000;

    public long getDuration() { return duration; }
}
