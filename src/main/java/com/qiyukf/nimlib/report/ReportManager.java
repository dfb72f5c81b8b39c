package com.qiyukf.nimlib.report;

import com.qiyukf.nimlib.report.model.ReportEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Times database calls: begin starts an entry, end closes it and keeps it for the next upload.
 */
public final class ReportManager {

    private static final ReportManager instance = new ReportManager();
    private static final int MAX_ENTRIES = 500;

    private final List<ReportEntry> entries = new ArrayList<>();

    public static ReportManager getInstance() {
        return instance;
    }

    public ReportEntry begin(String dbName) {
        return new ReportEntry(dbName, System.nanoTime());
    }

    public void end(ReportEntry entry, boolean encrypted) {
        if (entry == null) {
            return;
        }
        entry.durationNanos = System.nanoTime() - entry.startNanos;
        entry.encrypted = encrypted;
        synchronized (entries) {
            if (entries.size() >= MAX_ENTRIES) {
                entries.remove(0);
            }
            entries.add(entry);
        }
    }

    /**
     * Hands out the finished entries and forgets them.
     */
    public List<ReportEntry> drain() {
        synchronized (entries) {
            List<ReportEntry> copy = new ArrayList<>(entries);
            entries.clear();
            return copy;
        }
    }
}
