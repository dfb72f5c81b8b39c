/*
 * Getters only: nothing in the class assigns its private fields, so they stay null or 0 unless
 * filled by reflection.
 */
package com.melritec.common.global.entity.re;

/**
 * A hashtag picked for a post.
 */
public class SelectHashTagEvent {
    private String hashtag;
    private String tagName;
    private int hot_type;

    public String getHashtag() {
        return hashtag;
    }

    public String getTagName() {
        return tagName;
    }

    public int getHot_type() {
        return hot_type;
    }
}
