package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * Scopes as the server sends it; fields carry the JSON names.
 */
public class Scopes implements Serializable {
    public boolean self;
    public boolean bookmarked;
    public String following;
    public String blocked;
    public String special_following;
    public String be_blocked;

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getSpecial_following() {
        return special_following;
    }

    public void setSpecial_following(String special_following) {
        this.special_following = special_following;
    }

    public String getBe_blocked() {
        return be_blocked;
    }

    public void setBe_blocked(String be_blocked) {
        this.be_blocked = be_blocked;
    }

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
