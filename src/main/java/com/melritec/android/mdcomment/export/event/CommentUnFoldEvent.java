package com.melritec.android.mdcomment.export.event;

/** The folded comments of a feed item (target) were opened. */
public class CommentUnFoldEvent {
    private final String targetId;
    private final String targetType;

    public CommentUnFoldEvent(String targetId, String targetType) {
        this.targetId = targetId;
        this.targetType = targetType;
    }

    public String getTargetId() { return targetId; }
    public String getTargetType() { return targetType; }
}
