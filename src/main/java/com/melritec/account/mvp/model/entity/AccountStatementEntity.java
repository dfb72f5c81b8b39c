package com.melritec.account.mvp.model.entity;

/** Which statements the account's owner is told about, and how: 1 on, -1 off (daily/monthly, by app or email). */
public class AccountStatementEntity {
    public int daily_notice_app;
    public int daily_notice_email;
    public int monthly_notice_app;
    public int monthly_notice_email;
}
