/*
 * An immutable value for one piece of a streamed answer; every field is final and set once in the
 * constructor. fromProperty is the decoding path from a packet property. toString prints the
 * request id and index and adds " end" on the final piece, so request r1 at index 3 with finished
 * true prints as AIStreamChunk{r1#3 end}.
 */
package com.qiyukf.nimlib.ai.stream;

import com.qiyukf.nimlib.push.packet.property.PacketProperty;

/**
 * One piece of a streamed AI answer. Property tags: 1 request id, 2 content, 3 index, 4 time,
 * 5 finished (1).
 */
public final class AIStreamChunk {
    private final String requestId;
    private final String content;
    private final int index;
    private final long time;
    private final boolean finished;

    public AIStreamChunk(String requestId, String content, int index, long time, boolean finished) {
        this.requestId = requestId;
        this.content = content;
        this.index = index;
        this.time = time;
        this.finished = finished;
    }

    /**
     * Null when the property has no request id or no index.
     */
    public static AIStreamChunk fromProperty(PacketProperty property) {
        // The null check comes first so the property is never dereferenced when absent; content,
        // time and the finished flag are not required here, only tags 1 and 3.
        if (property == null || property.getString(1) == null || !property.has(3)) {
            return null;
        }
        // A missing content tag becomes an empty string below, so getContent on a chunk built here
        // never returns null.
        String content = property.getString(2);
        return new AIStreamChunk(property.getString(1), content == null ? "" : content, property.getInteger(3),
                property.getLong(4), property.getBoolean(5));
    }

    public String getRequestId() { return requestId; }
    public String getContent() { return content; }
    public int getIndex() { return index; }
    public long getTime() { return time; }
    public boolean isFinished() { return finished; }

    @Override
    public String toString() {
        return "AIStreamChunk{" + requestId + "#" + index + (finished ? " end" : "") + "}";
    }
}
