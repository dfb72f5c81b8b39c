/*
 * A one-shot result. A latch with count one marks it done, and both setters check isDone under the
 * object's lock, so only the first outcome sticks and later calls are ignored. isSuccess is false
 * both while pending and after a failure, so check isDone or the await result before reading it.
 */
package com.qiyukf.nimlib.net.socket.channel;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The outcome of a channel operation; the first of setSuccess and setFailure counts.
 */
public class ChannelFuture {

    private final Channel channel;
    private final Object attach;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Throwable cause;
    private volatile boolean success;

    public ChannelFuture(Channel channel) {
        this(channel, null);
    }

    public ChannelFuture(Channel channel, Object attach) {
        this.channel = channel;
        this.attach = attach;
    }

    /**
     * Synchronized together with setFailure, so the two can never both pass the isDone check.
     */
    public synchronized void setSuccess() {
        if (!isDone()) {
            success = true;
            done.countDown();
        }
    }

    public synchronized void setFailure(Throwable cause) {
        if (!isDone()) {
            // The cause is stored before the latch opens, so a thread woken from await sees it in
            // getCause.
            this.cause = cause;
            done.countDown();
        }
    }

    public boolean isDone() {
        return done.getCount() == 0;
    }

    public boolean isSuccess() {
        return success;
    }

    public Throwable getCause() {
        return cause;
    }

    public Channel channel() {
        return channel;
    }

    public Object getAttach() {
        return attach;
    }

    /**
     * Waits until done; true when done within the time.
     */
    public boolean await(long timeoutMillis) throws InterruptedException {
        return done.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public String toString() {
        return "ChannelFuture{done=" + isDone() + ", success=" + success + ", cause=" + cause + "}";
    }
}
