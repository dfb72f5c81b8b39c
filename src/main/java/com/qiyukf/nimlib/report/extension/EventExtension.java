package com.qiyukf.nimlib.report.extension;

/**
 * One step of a reported event; netConnect is null when unknown.
 */
public class EventExtension {

    private final Boolean netConnect;

    public EventExtension(Boolean netConnect) {
        this.netConnect = netConnect;
    }

    public Boolean getNetConnect() {
        return netConnect;
    }
}
