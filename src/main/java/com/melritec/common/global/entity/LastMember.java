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
    public boolean biometric;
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

    public boolean isBiometric() {
        return biometric;
    }

    public void setBiometric(boolean biometric) {
        this.biometric = biometric;
    }

    public String getBioToken() {
        return bioToken;
    }

    public void setBioToken(String bioToken) {
        this.bioToken = bioToken;
    }
}
