package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The warrant list's settings from the server: its columns, its filter groups (a value each row
 * matches), its switches (selects: a flag each row has) and the column it is sorted by at first.
 * The chosen options are kept here too (selected), so a remembered config keeps its filters.
 */
public class WarrantConfigBean implements Serializable {
    public List<WarrantConfigHead> heads;
    public List<Filter> filters;
    public List<Option> selects;
    public String default_sort;

    /** A filter group (e.g. type) and the values it may take. */
    public static class Filter implements Serializable {
        public String key;
        public String name;
        public List<Option> options;
    }

    public static class Option implements Serializable {
        public String value;
        public String name;
        public boolean selected;
    }
}
