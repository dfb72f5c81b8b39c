package com.melritec.android.mdcomment.export.entity;

import com.melritec.common.global.entity.User;

import java.io.Serializable;

/** A member recommended to follow on a profile, and why (e.g. "Followed by 3 people you follow"). */
public class FollowUser implements Serializable {
    public User user;
    public String reason;
}
