package com.melritec.android.mdaccount.export.entity;

/** The cursor of a message list: the server's mark after the last message shown, and the page size. */
public class NextPageQuery {
    public String tail_mark = "";
    public int page_size = 20;
}
