package com.melritec.account.mvp.model.entity;

import com.melritec.common.global.entity.MemberInfo;

/**
 * The member's profile as the server answers it.
 */
public class MemberInfoBean {
    public LevelInfo level_info;
    /** The member's settings kept on the server (display, quotes...). */
    public Object setting;
    public MemberInfo member;
    public SecurityInfo security;
}
