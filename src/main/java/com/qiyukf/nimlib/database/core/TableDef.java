/*
 * Describes a table for opening a database: a name plus an ordered list of ColumnSpec index
 * definitions built by chaining addIndex. Each ColumnSpec carries a version and leaves its column
 * names and types to subclasses.
 */
package com.qiyukf.nimlib.database.core;

import java.util.ArrayList;
import java.util.List;

public final class TableDef {

    private final String name;
    private final boolean indexed;
    private final List<ColumnSpec> indexes = new ArrayList<>();


    public TableDef(String name) {
        this(name, (byte) 0);
    }


    private TableDef(String name, byte flags) {
        this.name = name;
        this.indexed = true;
    }


    /**
     * Appends in call order and returns this, e.g. new TableDef("t").addIndex(a).addIndex(b)
     * leaves indexes [a, b]; duplicates are kept.
     */
    public final TableDef addIndex(ColumnSpec index) {
        indexes.add(index);
        return this;
    }


    public final String getName() {
        return name;
    }


    public final boolean isIndexed() {
        return indexed;
    }


    /**
     * Returns the internal list itself, so changes made by callers alter this definition.
     */
    public final List<ColumnSpec> getIndexes() {
        return indexes;
    }


    public static abstract class ColumnSpec {

        protected final int version;


        public ColumnSpec(int version) {
            this.version = version;
        }


        public final int getVersion() {
            return version;
        }


        /**
         * The version as decimal text, e.g. version 3 gives "3".
         */
        @Override
        public String toString() {
            return Integer.toString(version);
        }


        public abstract String[] getColumnNames();


        public abstract String[] getColumnTypes();
    }
}
