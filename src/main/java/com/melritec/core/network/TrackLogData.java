package com.melritec.core.network;

/**
 * What the network layer records of one request, for the trade logs: its address, the answer's
 * code and how long it took; the caller adds what it read of the answer.
 */
public class TrackLogData {

    private final String url;
    private final int code;
    private final long costMillis;
    private String extra;
    private String responseLog;

    public TrackLogData(String url, int code, long costMillis) {
        this.url = url;
        this.code = code;
        this.costMillis = costMillis;
    }

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public long getCostMillis() {
        return costMillis;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getResponseLog() {
        return responseLog;
    }

    public void setResponseLog(String responseLog) {
        this.responseLog = responseLog;
    }
}
