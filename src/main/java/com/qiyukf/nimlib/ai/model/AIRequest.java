package com.qiyukf.nimlib.ai.model;

/**
 * A question sent to an AI agent, known by its request id.
 */
public class AIRequest {
    private final String requestId;
    private final String account;
    private final String content;

    public AIRequest(String requestId, String account, String content) {
        this.requestId = requestId;
        this.account = account;
        this.content = content;
    }

    public String getRequestId() { return requestId; }
    public String getAccount() { return account; }
    public String getContent() { return content; }
}
