package com.melritec.account.mvp.model.entity;

/** A one-tap bind refused because the number belongs to another member: that number. */
public class OneLoginBindErrorData {
    public String mobile;
}
