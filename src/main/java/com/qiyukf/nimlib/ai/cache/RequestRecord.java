/*
 * Pairs an AI request with a time value. Both fields are volatile, so each setter's write is seen
 * by other threads at once, but the two are set separately and not as one step.
 */
package com.qiyukf.nimlib.ai.cache;

import com.qiyukf.nimlib.ai.model.AIRequest;

/**
 * A cached request and the time it was last touched.
 */
public final class RequestRecord {
    private volatile AIRequest request;
    private volatile long time;

    public RequestRecord(AIRequest request, long time) {
        this.request = request;
        this.time = time;
    }

    public AIRequest getRequest() { return request; }
    public void setRequest(AIRequest request) { this.request = request; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
