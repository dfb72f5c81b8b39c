package com.melritec.wealth.mvp.model.entity;

/**
 * A filter option: the value sent to the server and the name shown.
 */
public class KeyValue {
    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
