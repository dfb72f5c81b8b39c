package com.drabelio.zeta.zdoc.task.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Contract between TaskEngine and one pipeline step. The engine calls setIndex and then start, and
 * calls reset when the step is left. It calls getRetryIndex on RETRY, where a negative index fails
 * the run.
 */
public interface Task2 {

    /**
     * 任务开始时会回调此方法。任务中可以维护功能顺序，处理UI事件等。
     *
     * @param parameters 前一步骤的任务输出
     */
    void start(TaskEngine engine, HashMap<String, Object> parameters);

    /**
     * 任务结束时会回调此方法。如果有变量定义在成员变量上，需要在此方法中还原。
     */
    void reset();

    /**
     * 获取任务的输出。
     *
     * @return 输出
     */
    Map<String, Object> getParams();

    /**
     * 设置任务在管道中所处理的队列所处index。
     */
    void setIndex(int index);

    /**
     * 如果任务返回了{@link TaskResult.ResultType#TASK_RESULT_RETRY}，可以通过实现此方法来自定义重试机制，
     * 即重试时指定要执行管道中链中哪个需要重试的任务。
     *
     * @return 需要重试的任务在管道中处理的index。
     */
    int getRetryIndex();

    /**
     * 接收引擎转发的事件（超时、暂停、恢复、销毁、取消）。
     */
    void onEvent2(int type);
}
