/*
 * Outcome of one task or of the whole pipeline: a result type, a code and message string, and
 * extras holding task outputs.
 */
package com.drabelio.zeta.zdoc.task.core;

import java.util.HashMap;
import java.util.Map;

public class TaskResult {

    public enum ResultType {
        TASK_RESULT_SUCCESS,    // 执行成功
        TASK_RESULT_CANCEL,     // 执行被取消
        TASK_RESULT_RETRY,      // 需要重试
        TASK_RESULT_FAILURE,    // 执行失败
    }
    public ResultType resultType;

    public String code;
    public String message;

    public HashMap<String, Object> extras = new HashMap<>();

    public static TaskResult failure(Map<String, Object> params) {
        TaskResult result = new TaskResult();
        result.resultType = ResultType.TASK_RESULT_FAILURE;
        if (params != null) {
            // The code and message come from the "code" and "message" entries, which must be
            // Strings or the cast throws. When those entries are absent, both fields stay null.
            result.code = (String) params.get("code");
            result.message = (String) params.get("message");
            result.extras.putAll(params);
        }
        return result;
    }

    public static TaskResult success(Map<String, Object> params) {
        TaskResult result = new TaskResult();
        result.resultType = ResultType.TASK_RESULT_SUCCESS;
        // Fixed success code "10000", the same string that BaseTask.retry2 sends with its retry
        // results.
        result.code = "10000";
        result.message = "success";
        if (params != null) {
            result.extras.putAll(params);
        }
        return result;
    }

    public TaskResult(ResultType resultType, String code, String message) {
        this.resultType = resultType;
        this.code = code;
        this.message = message;
    }

    public TaskResult() {

    }
}
