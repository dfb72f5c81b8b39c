package com.melritec.android.mdcomment.export.entity;

import com.melritec.common.global.entity.MemberSocialProfile;
import com.melritec.common.global.entity.ProfileTitle;

import java.io.Serializable;

/** A member's community page data: the profile with its counts, titles, page states and talent kind. */
public class MemberSocial implements Serializable {
    public MemberSocialProfile profile;
    public ProfileTitle title;
    public MemberSocialProfileState profile_state;
    public Talent talent;

    /** The member's talent (author) level; kind 1 is an ordinary member. */
    public static class Talent implements Serializable {
        public int kind;
    }
}
