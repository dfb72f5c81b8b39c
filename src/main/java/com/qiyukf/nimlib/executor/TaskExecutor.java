/*
 * Queues tasks on one daemon thread named NIM-Task, so posted tasks run one at a time in post
 * order and the thread never keeps the process alive.
 */
package com.qiyukf.nimlib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background thread for callbacks.
 */
public final class TaskExecutor {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "NIM-Task");
        thread.setDaemon(true);
        return thread;
    });

    public static void post(Runnable task) {
        executor.execute(task);
    }
}
