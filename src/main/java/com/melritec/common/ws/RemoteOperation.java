package com.melritec.common.ws;

import java.io.Serializable;

/**
 * A watchlist operation made on another device, posted on EventBus when the socket pushes it.
 */
public class RemoteOperation implements Serializable {
    public String operation;
    public String group_id;

    public RemoteOperation() {
    }

    public RemoteOperation(String operation, String group_id) {
        this.operation = operation;
        this.group_id = group_id;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
