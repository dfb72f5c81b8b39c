package com.qiyukf.nimlib.report.extension;

/**
 * Detail of an exception event: the target address, the exception text, and the id of a
 * diagnosis task started for it.
 */
public class ExceptionExtension extends EventExtension {

    private final String target;
    private final String description;
    private String detectTaskId;

    public ExceptionExtension(Boolean netConnect, String target, String description) {
        super(netConnect);
        this.target = target;
        this.description = description;
    }

    public String getTarget() {
        return target;
    }

    public String getDescription() {
        return description;
    }

    public String getDetectTaskId() {
        return detectTaskId;
    }

    public void setDetectTaskId(String detectTaskId) {
        this.detectTaskId = detectTaskId;
    }
}
