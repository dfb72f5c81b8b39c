package com.qiyukf.nimlib.report.filter.rule.base;

import com.qiyukf.nimlib.report.model.LoginEventModel;

import java.util.Map;

/**
 * A rule over login events; true drops the event.
 */
public interface ReportEventFilter {
    boolean filter(LoginEventModel model);

    boolean filter(Map<String, Object> info);
}
