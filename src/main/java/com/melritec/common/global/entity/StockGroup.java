/*
 * Holds one watchlist group as deserialized from the server's JSON, with plain accessors for its
 * fields and two checks on top: checkIsSystem returns the same system flag as isSystem, and
 * isAllGroup combines that flag with the id.
 */
package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * StockGroup as the server sends it; fields carry the JSON names.
 */
public class StockGroup implements Serializable {
    public String name;
    public String id;
    public boolean collect;
    public boolean system;
    public boolean options;
    /**
     * Stays null until set or filled from JSON, so callers must check it before iterating.
     */
    public List<String> counter_ids;
    public boolean custom;
    public String show_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isOptions() {
        return options;
    }

    public void setOptions(boolean options) {
        this.options = options;
    }

    public List<String> getCounter_ids() {
        return counter_ids;
    }

    public void setCounter_ids(List<String> counter_ids) {
        this.counter_ids = counter_ids;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    /**
     * custom has a getter but no setter, so only deserialization or direct field access sets it.
     */
    public boolean isCustom() {
        return custom;
    }

    /** The system groups are the ones the app makes (all, holdings, options...), not the user. */
    public boolean checkIsSystem() {
        return system;
    }

    /** The "all" group holds every followed stock. */
    public boolean isAllGroup() {
        // The literal goes first, so a null id gives false rather than a NullPointerException;
        // matching ignores case, so id "ALL" with system true counts, while id "all" with system
        // false does not.
        return system && "all".equalsIgnoreCase(id);
    }
}
