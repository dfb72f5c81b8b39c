package com.melritec.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import appcontext.AppContextHolder;

/**
 * What lives are unread: the mark (start time) of the newest live seen in a list, the mark up to
 * which the member read the lives and the mark up to which a tip showed them. Kept in prefs by save().
 */
public final class LiveReadManager {
    private static final String PREFS = "live_read";
    private static final LiveReadManager INSTANCE = new LiveReadManager();

    private long latestMark;
    private long readMark;
    private long tipMark;

    private LiveReadManager() {
        SharedPreferences prefs = prefs();
        latestMark = prefs.getLong("latest_mark", 0);
        readMark = prefs.getLong("read_mark", 0);
        tipMark = prefs.getLong("tip_mark", 0);
    }

    public static LiveReadManager getInstance() {
        return INSTANCE;
    }

    public long getLatestMark() {
        return latestMark;
    }

    /** A newer live was seen; older marks don't move it back. */
    public void setLatestMark(long mark) {
        latestMark = Math.max(latestMark, mark);
    }

    public long getReadMark() {
        return readMark;
    }

    public void setReadMark(long mark) {
        readMark = mark;
    }

    public void setTipMark(long mark) {
        tipMark = mark;
    }

    public void save() {
        prefs().edit().putLong("latest_mark", latestMark).putLong("read_mark", readMark)
                .putLong("tip_mark", tipMark).apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
