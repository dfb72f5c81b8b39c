/*
 * Runs every command on one daemon thread named NIM-Channel, in the order submitted. After
 * shutdown, execute drops new commands silently instead of letting the executor reject them with
 * an exception.
 */
package com.qiyukf.nimlib.net.common;

import com.qiyukf.nimlib.net.socket.EventExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One event thread shared by the channels of a ChannelBuilder.
 */
public final class ThreadPool implements EventExecutor {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "NIM-Channel");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        if (!executor.isShutdown()) {
            executor.execute(command);
        }
    }

    public void shutdown() {
        executor.shutdown();
    }
}
