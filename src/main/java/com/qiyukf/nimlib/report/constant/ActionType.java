package com.qiyukf.nimlib.report.constant;

/**
 * The kind of action an exception event reports.
 */
public enum ActionType {
    kTCP(1), kHTTP(2);

    private final int value;

    ActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
