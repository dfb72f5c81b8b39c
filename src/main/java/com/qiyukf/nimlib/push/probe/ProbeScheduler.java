/*
 * Turns each login event into a ScheduledTask, which captures the time and network type at that
 * moment, and queues it on one TaskController for probing.
 */
package com.qiyukf.nimlib.push.probe;

import com.qiyukf.nimlib.report.model.LoginEventModel;

/**
 * WebSocket 网络探测调度器
 */
public final class ProbeScheduler {

    private final TaskController taskController = new TaskController();

    public final void schedule(LoginEventModel loginEventModel) {
        ScheduledTask newTask = new ScheduledTask(loginEventModel);
        taskController.submit(newTask);
    }

    public final void shutdown() {
        taskController.shutdown();
    }
}
