package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/**
 * The answer of a fund order check: the token the order is then placed with.
 */
public class FundOrderValidate implements Serializable {
    private String auth_token;

    public String getAuth_token() {
        return auth_token;
    }
}
