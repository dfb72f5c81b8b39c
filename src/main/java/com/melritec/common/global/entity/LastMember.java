package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * The member who last signed in on this device, kept for the next login screen.
 */
public class LastMember implements Serializable {
    public String memberId;
    public String nickname;
    public String avatar;
    public boolean certification;
    public String bioToken;

    public LastMember() {
    }

    public LastMember(String memberId, String nickname, String avatar, boolean certification) {
        this.memberId = memberId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.certification = certification;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isCertification() {
        return certification;
    }

    /** Biometric login is on for this member on this device: the server gave a bio token (getLastMember fills it in). */
    public boolean isBiometric() {
        return bioToken != null && !bioToken.isEmpty();
    }

    public String getBioToken() {
        return bioToken;
    }

    public void setBioToken(String bioToken) {
        this.bioToken = bioToken;
    }
}
