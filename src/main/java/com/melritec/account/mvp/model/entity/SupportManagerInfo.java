package com.melritec.account.mvp.model.entity;

/** The member's own account manager shown on the Mine tab. */
public class SupportManagerInfo {
    public String name;
    public String phone_number;
}
