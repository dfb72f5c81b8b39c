package com.melritec.android.mdcomment.export.entity;

import java.io.Serializable;

/**
 * States of a member's community page: disable_trends_drawer 2 hides the trends drawer; a featured news author;
 * the member's signed statements (as a media writer, of career and of education), "" when unsigned.
 */
public class MemberSocialProfileState implements Serializable {
    public int disable_trends_drawer;
    public boolean isNews_featured_user;
    public String sign_we_media;
    public String sign_career;
    public String sign_edu;

    public String getSignWeMediaDisplayString() {
        return sign_we_media == null ? "" : sign_we_media;
    }

    public String getSignCareerDisplayString() {
        return sign_career == null ? "" : sign_career;
    }

    public String getSignEduDisplayString() {
        return sign_edu == null ? "" : sign_edu;
    }
}
