package com.melritec.common.ws;

/**
 * Operations the server pushes over the socket when the watchlist changes on another device.
 */
public enum OperationType {
    DELETE_GROUP("delete_group");

    public final String key;

    OperationType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
