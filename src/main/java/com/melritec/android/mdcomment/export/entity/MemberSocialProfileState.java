package com.melritec.android.mdcomment.export.entity;

import java.io.Serializable;

/** States of a member's community page: disable_trends_drawer 2 hides the trends drawer; a featured news author. */
public class MemberSocialProfileState implements Serializable {
    public int disable_trends_drawer;
    public boolean isNews_featured_user;
}
