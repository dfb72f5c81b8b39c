package com.melritec.account.mvp.model.entity;

/** The member's sign-in security (the profile's security): a login password is set. */
public class SecurityInfo {
    public boolean password_set;
}
