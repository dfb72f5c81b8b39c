package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A member's social profile as the server sends it; fields carry the JSON names.
 */
public class MemberSocialProfile implements Serializable {
    public String member_id;
    public String nickname;
    /** The name a share shows (the nickname when unset) and the profile's background image. */
    public String name;
    public String cover;
    public String avatar;
    public String description;
    public String userType;
    public String portfolio;
    public String invite_code;
    public boolean isCertification;
    public Boolean isSelf;
    public boolean isMuted;
    public boolean isBaned;
    public boolean isTrade_record_authorized;
    public boolean following;
    public Scopes scopes;
    public List<BadgeItem> wear_badges;
    public List<BadgeItem> stockholder_badges;
    public String activities_count;
    public int badges_count;
    public int bookmarked_count;
    /** The member's own collections. */
    public int bookmarks_count;
    public int liked_count;
    public int following_count;
    public int followers_count;
    public int views_count;

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBookmarks_count() {
        return bookmarks_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

}
