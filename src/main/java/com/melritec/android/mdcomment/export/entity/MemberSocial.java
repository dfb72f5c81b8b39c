package com.melritec.android.mdcomment.export.entity;

import com.melritec.common.global.entity.MemberSocialProfile;
import com.melritec.common.global.entity.ProfileTitle;

import java.io.Serializable;

/** A member's community page as the server sends it: profile, titles, states, tabs and privacy settings. */
public class MemberSocial implements Serializable {
    public MemberSocialProfile profile;
    public ProfileTitle title;
    public MemberSocialProfileState profile_state;
    /** The member's signed statements as the persona page lists them (the fields of profile_state's). */
    public MemberSocialProfileState member_signs;
    public Talent talent;
    public Tabs tabs;
    public ProfileSettings profile_settings;

    public static class Talent implements Serializable {
        public int kind;
    }

    /** Which content tabs the member has besides posts. */
    public static class Tabs implements Serializable {
        public boolean course;
        public boolean live;

        public boolean isCourse() {
            return course;
        }

        public boolean isLive() {
            return live;
        }
    }

    /** Who may see the member's watchlist and share lists: 1 only the member, 2 everyone. */
    public static class ProfileSettings implements Serializable {
        public int show_focus_stock;
        public int show_focus_sharelist;

        public int getShow_focus_stock() {
            return show_focus_stock;
        }

        public int getShow_focus_sharelist() {
            return show_focus_sharelist;
        }
    }
}
