/*
 * Carries a search signal's target as the server gives it: an id and a type as text, plus an
 * EventStep. Each has a getter and setter that neither checks nor converts the value, so the three
 * can be changed independently.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * SearchSignalData as the server sends it; fields carry the JSON names.
 */
public class SearchSignalData implements Serializable {
    public String target_id;
    public String target_type;
    public EventStep target;

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public EventStep getTarget() {
        return target;
    }

    public void setTarget(EventStep target) {
        this.target = target;
    }
}
