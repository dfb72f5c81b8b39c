package com.melritec.android.mdnews.export.entity;

import java.util.List;

/** A course of a college list: coins is its price (0 when free). */
public class CourseInfo {

    /** A page of courses. */
    public static class Page {
        public List<CourseInfo> courses;
    }

    public String id;
    public String title;
    public String subtitle;
    public String cover;
    public int coins;
    public boolean freed;
}
