package com.melritec.account.mvp.model.entity;

/**
 * One identity check the member can take (its kind and shown name).
 */
public class VerifyInfo {
    public String kind;
    public String verify_name;
    public String verify_id;
}
