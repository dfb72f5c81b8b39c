package com.qiyukf.nimlib.report.filter.rule.base;

import com.qiyukf.nimlib.report.model.ExceptionEventModel;

import java.util.Map;

/**
 * A rule over exception events; true drops the event.
 */
public interface ExceptionEventFilter {
    boolean filter(ExceptionEventModel model);

    boolean filter(Map<String, Object> info);
}
