package com.melritec.market.mvp.model.entity;

import java.io.Serializable;

/**
 * A placed fund order: its id and status.
 */
public class FundOrderResult implements Serializable {
    private String id;
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
