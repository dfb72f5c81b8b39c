package com.melritec.market.mvp.ui.utils;

import android.content.Context;
import android.content.MutableContextWrapper;

import com.melritec.market.mvp.ui.fragment.TransactionListView;

/**
 * One trades list made ahead (on a MutableContextWrapper of the application) so a chart that opens takes it at
 * once; the taker's context becomes the list's.
 */
public final class TransactionListCache {
    private static TransactionListView cached;
    private static MutableContextWrapper cachedContext;

    private TransactionListCache() {
    }

    /** The list made ahead, now of context; null when none is ready. */
    public static TransactionListView obtain(Context context) {
        TransactionListView view = cached;
        if (view == null) {
            return null;
        }
        cachedContext.setBaseContext(context);
        cached = null;
        cachedContext = null;
        return view;
    }

    /** Makes the next list ahead, unless one is ready. */
    public static void prewarm(MutableContextWrapper context) {
        if (cached == null) {
            cachedContext = context;
            cached = new TransactionListView(context);
        }
    }
}
