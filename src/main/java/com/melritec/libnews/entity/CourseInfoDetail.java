package com.melritec.libnews.entity;

/** A course's detail: price in coins, whether it is free or paid for, and its likes. */
public class CourseInfoDetail {
    public String id;
    public String title;
    public String subtitle;
    public String cover;
    public String author_id;
    public int coins;
    public boolean freed;
    public boolean paid;
    public boolean liked;
    public int likes_count;
}
