/*
 * Holds one filter choice's id and whether it is picked, both set once in the constructor and read
 * through getters.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;

/** One choice of a filter group. */
public class FilterItem implements Serializable {
    public String id;
    public Boolean picked;

    public FilterItem(String id, Boolean picked) {
        this.id = id;
        this.picked = picked;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the Boolean wrapper as is, so a null picked stays null.
     */
    public Boolean isPicked() {
        return picked;
    }
}
