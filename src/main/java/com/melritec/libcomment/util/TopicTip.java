package com.melritec.libcomment.util;

/** A hint shown once on a page, e.g. where to write a topic. */
public class TopicTip {
    private String id;
    private String tip;

    public String getId() { return id; }
    public String getTip() { return tip; }
}
