package com.melritec.libnews.entity;

/** A course the member studied lately: how many of its chapters were studied. */
public class RecentlyCourse {

    /** A page of them. */
    public static class Page {
        public java.util.List<RecentlyCourse> courses;
    }

    public String id;
    public String title;
    public String cover;
    public int learned_count;
    public int chapter_count;
}
