/*
 * Each task kind carries a string value, returned by getValue; DIG's value equals its name.
 */
package com.qiyukf.nimlib.report.constant;

/**
 * Remote diagnosis tasks.
 */
public enum TaskType {
    DIG("DIG");

    private final String value;

    TaskType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
