package com.melritec.libtrack.entity;

import java.util.Map;

/**
 * One performance report (LbTrackerManager.trackPerformance): a type code, the object measured
 * (e.g. a page's class), the measured value and message, and extra fields.
 */
public class PerFormanceTrackerData {
    public String type;
    public String object;
    public String value;
    public String msg;
    public Map<String, String> ext;

    public void setType(String type) {
        this.type = type;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }
}
