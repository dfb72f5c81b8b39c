package com.melritec.account.mvp.model.entity;

import java.util.List;

/** The member's verifications (the profile's level_info). */
public class LevelInfo {
    public List<VerifyInfo> verify_info;
}
