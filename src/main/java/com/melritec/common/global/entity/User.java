/*
 * Carries one record as public fields named after the server's JSON keys, with getters and setters
 * over most of them; nothing is computed or checked, so each value is exactly what was parsed or
 * last assigned. As it is Serializable, serialising it also serialises the badge list and each
 * badge in it.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * User as the server sends it; fields carry the JSON names.
 */
public class User implements Serializable {
    /** Member kinds and follow-list kinds the social endpoints take. */
    public static final String TYPE_MEMBER = "member";
    public static final String TYPE_INSTITUTE = "institute";
    public static final String TYPE_FOLLOWING = "following";
    public static final String TYPE_FOLLOWERS = "followers";

    public String member_id;
    public String name;
    public String avatar;
    /**
     * Like every boolean here it is primitive, so it reads false until assigned and an unset value
     * can't be told from false.
     */
    public boolean following;
    /**
     * Null until assigned; no empty list stands in for it.
     */
    public List<BadgeItem> wear_badges;
    /**
     * Text, not a number: toSafeInt from the collection helpers turns "1,200" into 1200 and null
     * or "--" into 0.
     */
    public String followers_count;
    public String userType;
    public String description;
    public boolean certification;
    public boolean virtual;
    public String nickname;
    public boolean self;
    public boolean blocked;
    public boolean followEachOther;
    public String id;
    public boolean media;
    public String in_live_trading_counter_id;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Changes only this flag; followEachOther is a separate field and stays as it was.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    public List<BadgeItem> getWear_badges() {
        return wear_badges;
    }

    public void setWear_badges(List<BadgeItem> wear_badges) {
        this.wear_badges = wear_badges;
    }

    public String getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(String followers_count) {
        this.followers_count = followers_count;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public boolean isCertification() {
        return certification;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /**
     * No setter goes with it, so it changes only by writing the public field or by parsing.
     */
    public boolean isBlocked() {
        return blocked;
    }

    public boolean isFollowEachOther() {
        return followEachOther;
    }

    public void setFollowEachOther(boolean followEachOther) {
        this.followEachOther = followEachOther;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Getter only, as for blocked.
     */
    public boolean isMedia() {
        return media;
    }

    /**
     * Read under a camel-case name although the field keeps the JSON's underscores; there is no
     * setter.
     */
    public String getInLiveTradingCounterId() {
        return in_live_trading_counter_id;
    }
}
