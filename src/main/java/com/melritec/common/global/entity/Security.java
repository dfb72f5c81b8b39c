package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A security's notice (GET /v1/quote/security): tips, a text about a change of its code, and the
 * counter id it trades under now, if any.
 */
public class Security implements Serializable {
    public String tips;
    public String new_counter_id;

    public String getTips() {
        return tips;
    }

    public String getNew_counter_id() {
        return new_counter_id;
    }
}
