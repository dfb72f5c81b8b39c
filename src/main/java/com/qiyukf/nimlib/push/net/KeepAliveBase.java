package com.qiyukf.nimlib.push.net;

/**
 * Keep-alive timing of a link: a subclass schedules the timeout, which then fires
 * onKeepAliveTimeout.
 */
abstract class KeepAliveBase {

    protected abstract void scheduleKeepAlive(long delay);

    protected abstract void cancelKeepAlive();

    protected abstract void onKeepAliveTimeout();
}
