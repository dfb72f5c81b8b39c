package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * One kind of identity check and its name; fields carry the JSON names.
 */
public class KindData implements Serializable {
    public String kind;
    public String name;

    public KindData(String kind, String name) {
        this.kind = kind;
        this.name = name;
    }

    public String getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }
}
