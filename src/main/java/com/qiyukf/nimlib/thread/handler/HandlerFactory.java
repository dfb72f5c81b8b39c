/*
 * Creates Handlers, each running on its own newly started HandlerThread.
 */
package com.qiyukf.nimlib.thread.handler;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Handlers on named background threads.
 */
public final class HandlerFactory {

    private static final HandlerFactory instance = new HandlerFactory();

    public static HandlerFactory getInstance() {
        return instance;
    }

    public Handler newHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        // The thread must be started first, because getLooper returns null for a thread that is
        // not yet alive.
        thread.start();
        return new Handler(thread.getLooper());
    }
}
