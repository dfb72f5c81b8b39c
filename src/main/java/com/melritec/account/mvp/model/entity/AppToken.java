package com.melritec.account.mvp.model.entity;

/**
 * The member's session tokens as the server issues them at login and refresh.
 */
public class AppToken {
    public String token;
    public String refresh_token;

    public String getToken() {
        return token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
