package com.melritec.common.global.entity;

/**
 * Posted on EventBus when following a member was tried: who, whether it went through, and
 * whether the member is followed now.
 */
public class OnUserFollowChangeEvent {
    public String member_id;
    public boolean isSuccess;
    public boolean isFollowing;

    public OnUserFollowChangeEvent(String member_id, boolean isSuccess, boolean isFollowing) {
        this.member_id = member_id;
        this.isSuccess = isSuccess;
        this.isFollowing = isFollowing;
    }

    public String getMemberId() {
        return member_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isFollowing() {
        return isFollowing;
    }
}
