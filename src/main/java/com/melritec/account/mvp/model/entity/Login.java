package com.melritec.account.mvp.model.entity;

/**
 * The server's answer to a login: the session tokens (AppToken) and what must happen before the
 * member is signed in.
 */
public class Login extends AppToken {
    /** A second factor must be passed first; the tokens are not a session yet. */
    public boolean need_tfa;
    /** The password must be reset first. */
    public boolean reset_password_force;
    /** One-tap login: the phone number belongs to a member. */
    public boolean mobile_registered;
    /** A one-tap check of the member's phone (a forgotten trade password): the token that proves it. */
    public AppToken credentials;
}
