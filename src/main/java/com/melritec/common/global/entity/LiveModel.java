package com.melritec.common.global.entity;

/**
 * A live broadcast shown in a feed.
 */
public class LiveModel {
    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
