package com.melritec.common.global.entity;

/**
 * A fund as the server sends it: counter id and name (BaseStock) and its earning rate, a fraction as text.
 */
public class Fund extends BaseStock {
    public String earning_rate;

    public String getEarning_rate() {
        return earning_rate;
    }

    /** The period earning_rate covers, as the server codes it ("1M", "6M", "1Y", "YTD"). */
    public String timeInterval;
}
