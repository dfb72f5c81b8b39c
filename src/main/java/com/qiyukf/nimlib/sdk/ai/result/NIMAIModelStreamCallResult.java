package com.qiyukf.nimlib.sdk.ai.result;

/**
 * A streamed answer so far: the text of the chunks received in order, and whether the last has
 * come.
 */
public class NIMAIModelStreamCallResult {
    private final String requestId;
    private final String content;
    private final boolean finished;

    public NIMAIModelStreamCallResult(String requestId, String content, boolean finished) {
        this.requestId = requestId;
        this.content = content;
        this.finished = finished;
    }

    public String getRequestId() { return requestId; }
    public String getContent() { return content; }
    public boolean isFinished() { return finished; }

    @Override
    public String toString() {
        return "NIMAIModelStreamCallResult{" + requestId + ", " + content + (finished ? ", end" : "") + "}";
    }
}
