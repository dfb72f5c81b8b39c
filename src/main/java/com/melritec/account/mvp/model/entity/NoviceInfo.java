package com.melritec.account.mvp.model.entity;

/** Whether the member is new (the novice guide is for them). */
public class NoviceInfo {
    public boolean is_novice;

    public boolean isIs_novice() {
        return is_novice;
    }
}
