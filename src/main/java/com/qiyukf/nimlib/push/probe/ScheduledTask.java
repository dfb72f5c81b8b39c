/*
 * Snapshots the boot-relative time and the network type when a login event is scheduled. The later
 * probe uses them to tell whether the task is stale or the network has changed.
 */
package com.qiyukf.nimlib.push.probe;

import android.os.SystemClock;

import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.report.model.LoginEventModel;
import com.qiyukf.nimlib.util.NetworkUtils;

/**
 * 时序控制任务
 */
public final class ScheduledTask {

    private final long scheduledTime;
    private final int networkType;
    /**
     * Package-private so TaskController can read the event and put its map into the probe report.
     */
    final LoginEventModel loginEventModel;

    public ScheduledTask(LoginEventModel loginEventModel) {
        this.scheduledTime = SystemClock.elapsedRealtime();
        this.networkType = NetworkUtils.getNetworkType(AppContext.getContext());
        this.loginEventModel = loginEventModel;
    }

    public final long getScheduledTime() {
        return scheduledTime;
    }

    public final int getNetworkType() {
        return networkType;
    }

    @Override
    public final String toString() {
        return "ScheduledTask{" +
                "scheduledTime=" + scheduledTime +
                ", networkType=" + networkType +
                ", loginEventModel=" + loginEventModel +
                '}';
    }
}
