package com.melritec.account.mvp.model.entity;

/**
 * The capital account's settings on the server (AccountManager.fetchAccountSetting keeps them).
 */
public class AccountSettingInfo {
    /** How long a checked trade password stays valid, in minutes. */
    public long trade_password_duration;
    /** When the settings last changed (the account's settingUpdatedAt). */
    public long updated_at;
    /** Trades ask for an SMS code too (second verification). */
    public boolean tfa_enabled;
    /** The app's own authenticator (TOTP) checks trades. */
    public boolean totp_enabled;
    /** A third-party authenticator app checks trades. */
    public boolean third_authenticator_enabled;
}
