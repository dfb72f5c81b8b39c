/*
 * Default task plumbing. start keeps the engine and merges the snapshot into inputs, and
 * subclasses publish results with putOutput. The finish methods then report a TaskResult carrying
 * those outputs to the engine, which passes them to the next task. reset drops the inputs and the
 * engine reference.
 */
package com.drabelio.zeta.zdoc.task.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseTask implements Task2 {

    protected HashMap<String, Object> inputs = new HashMap<>();
    private String className = getClass().getName();
    private HashMap<String, Object> outputs = new HashMap<>();  // 任务的输出结果
    private TaskEngine engine;
    protected int index;

    @Override
    public Map<String, Object> getParams() {
        return outputs;
    }

    @Override
    public void onEvent2(int type) {

    }

    @Override
    public int getRetryIndex() {
        return -1;
    }

    @Override
    public void start(TaskEngine engine, HashMap<String, Object> input) {
        this.engine = engine;
        if (input != null) {
            inputs.putAll(input);
        }
    }

    /**
     * Keyed by the runtime class name, the same way the activity keys the DocConfig and
     * PipeContext inputs.
     */
    protected <T> void putOutputByClass(T output) {
        putOutput(output.getClass().getName(), output);
    }

    protected <T> void putOutput(String name, T output) {
        // Null values and empty names are dropped without notice.
        if (output != null && !TextUtils.isEmpty(name)) {
            this.outputs.put(name, output);
        }
    }

    /**
     * Must be called between start and reset, while engine is set. The failure code and message
     * come from the "code" and "message" outputs.
     */
    public void finishWithFailure() {
        TaskResult result = TaskResult.failure(outputs);
        engine.onTaskResult(result);
    }

    public <T> T getInput(String key) {
        if (inputs.containsKey(key)) {
            T value = (T) inputs.get(key);
            return value;
        }

        return null;
    }

    public void finishWithSuccess() {
        TaskResult result = TaskResult.success(outputs);
        engine.onTaskResult(result);
    }

    public void finishWithResult(TaskResult.ResultType resultType, String code, String message) {
        TaskResult result = new TaskResult(resultType, code, message);
        result.extras.putAll(outputs);
        engine.onTaskResult(result);
    }

    /**
     * With the default getRetryIndex of -1, the engine turns this into failure 35002. Subclasses
     * override getRetryIndex to pick the task to rerun.
     */
    public void retry2() {
        finishWithResult(TaskResult.ResultType.TASK_RESULT_RETRY, "10000", className + " task retry, the retry index: " + this.getRetryIndex());
    }

    @Override
    public void reset() {
        this.inputs.clear();
        engine = null;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }
}
