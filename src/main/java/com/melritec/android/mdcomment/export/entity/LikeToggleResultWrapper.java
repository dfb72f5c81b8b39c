package com.melritec.android.mdcomment.export.entity;

/** The state after a like was toggled on an article or a comment (target_id). */
public class LikeToggleResultWrapper {
    private String target_id;
    private boolean liked;
    private int likes_count;

    public String getTarget_id() { return target_id; }
    public boolean isLiked() { return liked; }
    public int likeCount() { return likes_count; }
}
