package com.qiyukf.nimlib.report.model;

import com.qiyukf.nimlib.report.extension.ExceptionExtension;

import java.util.List;

/**
 * An exception event: the action (ActionType's value as a string) and its details.
 */
public class ExceptionEventModel {

    private final String action;
    private final List<ExceptionExtension> extension;

    public ExceptionEventModel(String action, List<ExceptionExtension> extension) {
        this.action = action;
        this.extension = extension;
    }

    public String getAction() {
        return action;
    }

    public List<ExceptionExtension> getExtension() {
        return extension;
    }
}
