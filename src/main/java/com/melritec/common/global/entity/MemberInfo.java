/*
 * Holds a member's id, nickname, avatar and two flags as the server sends them. Each field is
 * public and also reachable through a getter and setter that only read or write it.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * MemberInfo as the server sends it; fields carry the JSON names.
 */
public class MemberInfo implements Serializable {
    public String member_id;
    public boolean email_check;
    public String nickname;
    public String avatar;
    /**
     * Primitive booleans default to false, so a flag that was never set reads as not certified,
     * and an unset email_check reads as unchecked.
     */
    public boolean certification;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    /**
     * This boolean getter starts with get rather than is, unlike isCertification; both return the
     * stored flag unchanged.
     */
    public boolean getEmail_check() {
        return email_check;
    }

    public void setEmail_check(boolean email_check) {
        this.email_check = email_check;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isCertification() {
        return certification;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }
}
