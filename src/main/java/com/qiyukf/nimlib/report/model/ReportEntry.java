package com.qiyukf.nimlib.report.model;

/**
 * One timed database call: its database, start, and (once ended) duration and encryption.
 */
public final class ReportEntry {
    public final String dbName;
    public final long startNanos;
    public long durationNanos = -1;
    public boolean encrypted;

    public ReportEntry(String dbName, long startNanos) {
        this.dbName = dbName;
        this.startNanos = startNanos;
    }
}
