/*
 * Plain bean of three private strings, each with a getter and setter; SelectDataEvent holds one as
 * its profile. Nothing checks the values, so unset ones read null.
 */
package com.melritec.common.global.entity.re;

/**
 * A member picked to mention.
 */
public class SelectMentionEvent {
    private String memberId;
    private String nickName;
    private String avatar;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
