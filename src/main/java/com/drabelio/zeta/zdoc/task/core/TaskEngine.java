/*
 * Runs a list of tasks in order. start seeds a shared parameter map with the initial params and
 * runs index 0. Each task receives a snapshot of that map; on success its outputs are merged in
 * and the next task starts, so later keys overwrite earlier ones. A retry jumps to the task's
 * getRetryIndex, failure or cancel end the run, and finish resets every task, clears state and
 * calls back on the main looper. Call setTasks and setInitialParams before start.
 */
package com.drabelio.zeta.zdoc.task.core;

import com.drabelio.zeta.bio.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TaskEngine {
    private int timeoutMs;         // 每个Task执行的超时时间
    public static final int TIMEOUT_EVENT = 1;

    private int currentIndex;               // 当前执行的Task的index
    private Task2 currentTask;                   // 当前执行的任务
    private List<Task2> tasks;                   // 任务加入队列顺序要按照执行顺序来

    private Timer timer; // timeout use

    private TaskCallback callback;

    /**
     * Accumulates the initial params plus each finished task's outputs; finish clears it.
     */
    private HashMap<String, Object> pipelineParams = new HashMap<>();   // 自定义参数放入到这里面
    private Map<String, Object> initialParams;

    public static final int PAUSE_EVENT = 2;
    public static final int RESUME_EVENT = 3;
    public static final int DESTROY_EVENT = 4;
    public static final int CANCEL_EVENT = 5;


    /**
     * Empties the very list given to setTasks, so another run needs a new setTasks call or start
     * throws.
     */
    public void finish(TaskResult result) {
        resetAllTasks();
        tasks.clear();
        pipelineParams.clear();
        initialParams = null;
        currentIndex = 0;
        cancelTimeout();

        Tools.runMainLooper(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    public void onTaskResult(TaskResult result) {
        switch (result.resultType) {
            case TASK_RESULT_SUCCESS: {
                HashMap<String, Object> extra = new HashMap<>(currentTask.getParams());
                // E.g. with three tasks, success at index 1 runs index 2, while success at index 2
                // (3 < 3 is false) finishes with that task's outputs only.
                if (currentIndex + 1 < tasks.size()) {
                    resetTask(currentTask, true);
                    runTask(currentIndex + 1, extra);
                } else {
                    finish(TaskResult.success(extra));
                }
            }
            break;
            case TASK_RESULT_RETRY: {
                HashMap<String, Object> extra = new HashMap<>(currentTask.getParams());
                int retryIndex = currentTask.getRetryIndex();
                // A negative index, such as BaseTask's default of -1, ends the run as failure
                // 35002 instead of retrying.
                if (retryIndex < 0) {
                    finish(new TaskResult(TaskResult.ResultType.TASK_RESULT_FAILURE, "35002", "retry task index error"));
                    break;
                }

                resetTask(currentTask, true);
                runTask(retryIndex, extra);
            }
            break;
            case TASK_RESULT_FAILURE:
            case TASK_RESULT_CANCEL:
                finish(result);
                break;
            default:
                finish(TaskResult.success(new HashMap<>(currentTask.getParams())));
        }
    }


    public void notifyEvent(final int eventType) {
        // Events that arrive before the first runTask are dropped. The task is read when the
        // runnable runs, so the event reaches whichever task is current at that moment.
        if (currentTask != null) {
            Tools.runMainLooper(new Runnable() {
                @Override
                public void run() {
                    currentTask.onEvent2(eventType);
                }
            });
        }
    }

    public void resetAllTasks() {
        for (Task2 task : tasks) {
            resetTask(task, true);
        }
    }

    public void resetTask(final Task2 task, boolean mainRun) {
        if (mainRun) {
            Tools.runMainLooper(new Runnable() {
                @Override
                public void run() {
                    task.reset();
                }
            });
        } else {
            task.reset();
        }
    }

    public void start(int timeoutMs, TaskCallback callback) {
        this.callback = callback;
        this.timeoutMs = timeoutMs;
        if (tasks == null || tasks.size() <= 0) {
            throw new IllegalArgumentException("You should call ZetaAuthTaskEngine#setupTaskList to setup task list.");
        }
        // initialParams must be set first, because putAll of a null map throws.
        pipelineParams.putAll(initialParams);
        runTask(currentIndex, null);
    }

    public void runTask(final int index, final Map<String, Object> input) {
        // An index past the end finishes with success carrying the given input, e.g. a retry index
        // equal to tasks.size().
        if (index < tasks.size()) {
            // Each task gets a fresh timeout window.
            startTimeout();
            this.currentIndex = index;
            this.currentTask = tasks.get(index);
            this.currentTask.setIndex(index);
            // The previous task's outputs are merged before the snapshot is taken, so they
            // override older keys.
            if (input != null) {
                pipelineParams.putAll(input);
            }

            // 快照一下，现在的参数， 传递给当前要启动的任务。
            final HashMap<String, Object> snapshot = new HashMap<>(pipelineParams);
            // The copy keeps later merges from changing what this task received.
            Tools.runMainLooper(new Runnable() {
                @Override
                public void run() {
                    currentTask.start(TaskEngine.this, snapshot);
                }
            });
        } else {
            finish(TaskResult.success(input));
        }
    }

    public TaskEngine setInitialParams(Map<String, Object> initialParams) {
        this.initialParams = initialParams;
        return this;
    }

    /**
     * A null list is ignored and leaves any earlier list in place.
     */
    public TaskEngine setTasks(List<Task2> tasks) {
        if (tasks != null) {
            this.tasks = tasks;
        }
        return this;
    }


    /**
     * Any earlier timer is cancelled first, so at most one timeout is pending. The TimerTask runs
     * on the timer's own thread, and notifyEvent moves delivery onto the main looper.
     */
    public void startTimeout() {
        cancelTimeout();
        if (timeoutMs <= 0) {
            return;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                notifyEvent(TIMEOUT_EVENT);
            }
        }, timeoutMs);
    }

    public void cancelTimeout() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
