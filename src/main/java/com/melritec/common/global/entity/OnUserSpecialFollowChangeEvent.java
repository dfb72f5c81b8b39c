package com.melritec.common.global.entity;

/** A member's special follow (told when they post) was turned on or off, or the request failed. */
public class OnUserSpecialFollowChangeEvent {
    public final String userType;
    public final String memberId;
    public final boolean success;
    public final boolean isSpecialFollow;

    public OnUserSpecialFollowChangeEvent(String userType, String memberId, boolean success, boolean isSpecialFollow) {
        this.userType = userType;
        this.memberId = memberId;
        this.success = success;
        this.isSpecialFollow = isSpecialFollow;
    }
}
