/*
 * Holds the outcome of a non-streamed AI model call: a code, the request id and the answer text,
 * all immutable after construction.
 */
package com.qiyukf.nimlib.sdk.ai.result;

/**
 * A whole AI answer, or its failure code.
 */
public class NIMAIModelCallResult {
    private final int code;
    private final String requestId;
    private final String content;

    public NIMAIModelCallResult(int code, String requestId, String content) {
        this.code = code;
        this.requestId = requestId;
        this.content = content;
    }

    public int getCode() { return code; }
    public String getRequestId() { return requestId; }
    public String getContent() { return content; }

    @Override
    public String toString() {
        // Prints the fields in order without their names, so code 0, id "r1" and content "hi" give
        // NIMAIModelCallResult{0, r1, hi}.
        return "NIMAIModelCallResult{" + code + ", " + requestId + ", " + content + "}";
    }
}
