package com.melritec.common.global.entity;

import java.io.Serializable;

/**
 * A guide (tip) the server offers, by its key.
 */
public class AppGuide implements Serializable {
    public String key;

    public String getKey() {
        return key;
    }
}
