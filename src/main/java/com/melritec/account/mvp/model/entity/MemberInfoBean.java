package com.melritec.account.mvp.model.entity;

import java.util.List;

/**
 * The member's profile as the server answers it.
 */
public class MemberInfoBean {
    public LevelInfo level_info;
    /** The member's settings kept on the server (display, quotes...). */
    public Object setting;

    public static class LevelInfo {
        public List<VerifyInfo> verify_info;
    }
}
