package com.melritec.libnews.entity;

/** A praise (like) toggled on an article: whether the member praises it now, and the count. */
public class PraiseState {
    public String target_id;
    public boolean liked;
    public int likes_count;
}
