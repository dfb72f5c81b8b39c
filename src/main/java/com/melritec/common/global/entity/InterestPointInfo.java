package com.melritec.common.global.entity;

/** The text the server has for the member's interest point tip (empty: none to show). */
public class InterestPointInfo {
    private String body;

    public String getBody() {
        return body;
    }
}
