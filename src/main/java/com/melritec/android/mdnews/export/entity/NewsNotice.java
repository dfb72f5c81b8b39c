package com.melritec.android.mdnews.export.entity;

/** A company's filing or notice in a stock's notice list: its title and when it was published (unix seconds). */
public class NewsNotice {
    public String id;
    public String title;
    public long published_at;
}
