package com.qiyukf.nimlib.net.socket;

import java.util.concurrent.Executor;

/**
 * Runs a channel's events one after another.
 */
public interface EventExecutor extends Executor {
}
