/*
 * Receives the pipeline's final result, which TaskEngine delivers through the main looper.
 */
package com.drabelio.zeta.zdoc.task.core;

public interface TaskCallback {
    void onResult(TaskResult result);
}
