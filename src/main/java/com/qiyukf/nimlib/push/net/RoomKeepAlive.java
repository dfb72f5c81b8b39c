/*
 * Runs keep-alive timeouts for a room link on a handler named Keep-Alive-Room. Scheduling posts a
 * task that calls onKeepAliveTimeout after the delay, and cancelling removes every pending post.
 */
package com.qiyukf.nimlib.push.net;

import android.os.Handler;

import com.qiyukf.nimlib.thread.handler.HandlerFactory;

abstract class RoomKeepAlive extends KeepAliveBase {
    private Handler handler;
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            RoomKeepAlive.this.onKeepAliveTimeout();
        }
    };

    RoomKeepAlive() {
    }

    @Override
    protected final synchronized void scheduleKeepAlive(long delay) {
        // The handler is created on the first schedule and reused afterwards.
        if (this.handler == null) {
            this.handler = HandlerFactory.getInstance().newHandler("Keep-Alive-Room");
        }

        this.handler.postDelayed(this.keepAliveTask, delay);
    }

    @Override
    protected final synchronized void cancelKeepAlive() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }

    }
}
