package com.melritec.account.mvp.model.entity.re;

import com.melritec.account.mvp.model.entity.AppToken;

/**
 * The answer to a token refresh.
 */
public class ReRefreshToken {
    public AppToken credentials;

    public AppToken getCredentials() {
        return credentials;
    }
}
