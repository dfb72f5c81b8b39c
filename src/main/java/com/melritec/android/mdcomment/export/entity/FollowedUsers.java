package com.melritec.android.mdcomment.export.entity;

import com.melritec.common.global.entity.User;

import java.io.Serializable;
import java.util.List;

/** Members the viewer follows who follow a member (a profile's "followed by" row), and how many there are. */
public class FollowedUsers implements Serializable {
    public List<User> profiles;
    public int total;
}
