package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * Scopes as the server sends it; fields carry the JSON names.
 */
public class Scopes implements Serializable {
    public boolean self;
    public boolean bookmarked;
    public boolean following;
    public boolean blocked;
    public boolean special_following;
    public boolean be_blocked;

    public boolean isSelf() {
        return self;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }
}
